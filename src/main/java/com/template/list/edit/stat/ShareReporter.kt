/*
 * Sends one times-event through the statistics SDK, with key1 set to instagram, each time this is
 * called.
 */
package com.template.list.edit.stat

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

object ShareReporter {

    fun reportInstagramShare() {
        val property = Property()
        property.putString("key1", "instagram")
        HiidoSDK.instance().reportTimesEvent(0, "13901", "0010", property)
    }
}
