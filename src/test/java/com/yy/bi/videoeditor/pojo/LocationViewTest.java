/*
 * Round-trips LocationView through a Parcel and checks that city and country come back in their
 * places, a null city included.
 */
package com.yy.bi.videoeditor.pojo;

import static org.junit.Assert.*;

import android.os.Parcel;
import com.template.video.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class LocationViewTest {
    LocationView copy(LocationView v) {
        Parcel p = Parcel.obtain();
        p.writeParcelable(v, 0);
        // Rewinds the parcel so reading starts at the object just written.
        p.setDataPosition(0);
        return p.readParcelable(getClass().getClassLoader());
    }

    @Test
    public void parcelRoundTripKeepsOrderAndNulls() {
        LocationView v = copy(new LocationView("Paris", "FR"));
        assertEquals("Paris", v.getCity());
        assertEquals("FR", v.getCountry());
        v = copy(new LocationView(null, "FR"));
        assertNull(v.getCity());
        assertEquals("FR", v.getCountry());
    }
}
