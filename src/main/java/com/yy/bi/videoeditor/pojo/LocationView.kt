/*
 * Carries a city and a country, both empty strings by default, through Java serialization or an
 * Android Parcel. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.yy.bi.videoeditor.pojo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 城市相关信息
 * */
class LocationView(
        /** 城市 */
        var city: String? = "",
        /** 国家 */
        var country: String? = ""
) : Serializable, Parcelable {

    /**
     * Reads city and then country, the same order writeToParcel writes them. Changing one order
     * without the other swaps the two fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationView> {
        override fun createFromParcel(parcel: Parcel): LocationView {
            return LocationView(parcel)
        }

        override fun newArray(size: Int): Array<LocationView?> {
            return arrayOfNulls(size)
        }
    }

}
