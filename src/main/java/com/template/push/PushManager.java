/*
 * Connects the app to the YYPush SDK. init2 sets the SDK's log directory and tag, then starts
 * initialization on a new thread with the token callback and the shared Receiver as message
 * handler. Each token callback subscribes to a Firebase topic, stores a well-formed token keyed by
 * its text before the first colon, and reports it to Hiido. Notification clicks forwarded by
 * Receiver are reported back to the SDK on background threads by channel. mContext is set in init2
 * and read by those threads, so init2 must run first.
 */
package com.template.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PushManager {
    private Context mContext;
    /**
     * Keyed by the text before the first colon, e.g. "abc:xyz" is stored under "abc"; a later
     * token with the same prefix replaces the earlier one.
     */
    private Map<String, String> tokens = new HashMap<>();
    private static PushManager instance;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void init2(Context context, String tag, String logDir) {
        YYPush.getInstace().setLogDir(logDir);
        try {
            // The tag is wrapped in brackets to form a one-element JSON array; if that is not
            // valid JSON the error is logged and initialization goes on without a tag.
            YYPush.getInstace().setTag(context, new JSONArray("[" + tag + "]"), false);
        } catch (JSONException e) {
            Log.i("PushManager", "settag fail : " + e.getLocalizedMessage());
        }
        // Only below API 23 is the SDK asked to fetch unread messages.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            YYPush.getInstace().isNeedGetUnreadMsg(true);
        }
        mContext = context;
        // SDK initialization runs off the calling thread, so the log below is written before
        // initialization has finished.
        runAsync(new Runnable() {
            @Override
            public void run() {
                YYPush.getInstace().init(mContext, tokenCallback, "", "", "2.19.00", Receiver.getInstance());
            }
        });

        Log.i("PushManager", "init success" );
    }

    YYPush.IYYPushTokenCallback tokenCallback = new YYPush.IYYPushTokenCallback() {
        @Override
        public void onSuccess(String tokenStr) {
            Log.i("PushManager", "IYYPushTokenCallback onSuccess " + tokenStr);
            try {
                //订阅 TOPIC 消息
                FirebaseMessaging.getInstance().subscribeToTopic("template_topic");
                // An empty token splits into one part and is logged as a format error; "a:b:c" has
                // three parts and is stored under "a".
                String[] parts = tokenStr.split(":");
                if (parts.length >= 2) {
                    tokens.put(parts[0], tokenStr);

                    if (!TextUtils.isEmpty(tokenStr)) {
                        HiidoSDK.instance().reportPushToken(tokenStr);
                    }
                } else {
                    Log.e("PushManager", "YYPushTokenCallback token format error");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(YYPushKitErrorCodes error) {
            Log.i("PushManager", "IYYPushTokenCallback onFailed " + error);
        }

        @Override
        public void onUpdateServerUninstallFcmToken(String s) {
            Log.i("PushManager", "IYYPushTokenCallback onUpdateServerUninstallFcmToken " + s);
        }
    };

    public void onNotificationClicked(String channelType, long msgId, String message) {
        Log.e("PushManager", "onNotificationClicked channelType:" + channelType + " id:" + msgId + " message:" + message);
        if (!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(message)) {
            channelType = channelType.toLowerCase();
        }

        // Both values must be non-empty and case is ignored, so "FCM" matches; any other channel
        // type reports nothing.
        if (!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(message)) {
            String type = channelType.toLowerCase();
            if ("fcm".equals(type)) {
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("PushManager", "uploadFcmClickEvtToHiido");
                        YYPush.getInstace().uploadFcmClickEvtToHiido(mContext, msgId, 0);
                    }
                });
            } else if ("yypush".equals(type)) {
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        YYPush.getInstace().uploadYYPushClickEvt(mContext, msgId, 0);
                    }
                });
            }
        }
    }

    /**
     * Each call starts a new thread; no pool or ordering between tasks.
     */
    private void runAsync(Runnable runnable) {
        new Thread(runnable).start();
    }
}
