// Stand-in for the YY push SDK's message callback, which is not available here:
// the methods com.template.push.Receiver implements; YYPush keeps the one given to init.
package com.yy.pushsvc;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;

public interface IMsgArriveCallback {
    void onTokenReceived(String type, byte[] token, boolean bindDirect, Context context);

    void onPushMessageReceived(long msgID, byte[] payload, String channelType, Context context, Map<String, String> extra);

    void onAppUnbindRes(int resCode, String account, Context context);

    void onDelTagRes(int code, Context context);

    void onSetTagRes(int code, Context context);

    void onPushUnreadMsgReceived(Context context, String s, JSONArray msgs);

    void onAppBindRes(int resCode, String account, Context context);

    void onNotificationArrived(long msgID, byte[] payload, String channelType, Context context);

    void onNotificationClicked(long msgID, byte[] payload, String channelType, Context context);
}
