// Stand-in for the Hiido analytics SDK, which is not available here: every report is written
// to android.util.Log under the tag "HiidoSDK" (event id, label and each property) so a run can read it.
package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.obj.Property;

public class HiidoSDK {
    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private String channel;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void init(Context context, String channel) {
        this.channel = channel;
        Log.i(TAG, "init package=" + context.getPackageName() + " channel=" + channel);
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        Log.i(TAG, "event uid=" + uid + " id=" + eventId + " label=" + label + " channel=" + channel
                + " properties=" + property.getValues());
    }

    public void reportStatisticContent(String act, StatisContent content) {
        Log.i(TAG, "content act=" + act + " channel=" + channel + " values=" + content.raw);
    }

    public void reportPushToken(String token) {
        Log.i(TAG, "pushToken " + token + " channel=" + channel);
    }
}
