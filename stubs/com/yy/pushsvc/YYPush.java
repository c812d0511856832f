// Stand-in for the YY push SDK, which is not available here (no push server): init gives this
// install a token "yypush:<id>" kept in SharedPreferences and keeps the message callback, through
// which a run or test can deliver messages; click uploads are reported through HiidoSDK.
package com.yy.pushsvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class YYPush {
    private static final String TAG = "YYPush";
    private static final YYPush INSTANCE = new YYPush();
    private final List<String> tags = new ArrayList<>();
    private String logDir;
    private boolean needUnreadMsg;
    private volatile IMsgArriveCallback msgCallback;

    public interface IYYPushTokenCallback {
        void onSuccess(String token);

        void onFailed(YYPushKitErrorCodes error);

        void onUpdateServerUninstallFcmToken(String token);
    }

    public static YYPush getInstace() {
        return INSTANCE;
    }

    public void setLogDir(String dir) {
        logDir = dir;
    }

    public synchronized void setTag(Context context, JSONArray tagArray, boolean flag) {
        tags.clear();
        for (int i = 0; i < tagArray.length(); i++) {
            tags.add(tagArray.optString(i));
        }
        log("tags " + tags);
    }

    public synchronized List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public void isNeedGetUnreadMsg(boolean need) {
        needUnreadMsg = need;
    }

    public void init(Context context, IYYPushTokenCallback tokenCallback, String appId, String appKey, String version,
                     IMsgArriveCallback callback) {
        msgCallback = callback;
        log("init version=" + version + " unreadMsg=" + needUnreadMsg);
        SharedPreferences prefs = context.getSharedPreferences("yypush", Context.MODE_PRIVATE);
        String id = prefs.getString("token", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            if (!prefs.edit().putString("token", id).commit()) {
                tokenCallback.onFailed(YYPushKitErrorCodes.TOKEN_NOT_SAVED);
                return;
            }
        }
        String token = "yypush:" + id;
        log("token " + token);
        tokenCallback.onSuccess(token);
        callback.onTokenReceived("yypush", token.getBytes(), false, context);
    }

    /** The callback given to init: a run or test delivers pushed messages and clicks through it. */
    public IMsgArriveCallback getMsgCallback() {
        return msgCallback;
    }

    public void uploadFcmClickEvtToHiido(Context context, long msgId, int extra) {
        reportClick("fcm", msgId, extra);
    }

    public void uploadYYPushClickEvt(Context context, long msgId, int extra) {
        reportClick("yypush", msgId, extra);
    }

    private void reportClick(String channel, long msgId, int extra) {
        Property p = new Property();
        p.putString("msgId", String.valueOf(msgId));
        p.putString("extra", String.valueOf(extra));
        HiidoSDK.instance().reportTimesEvent(0, "pushClick", channel, p);
        log("click " + channel + " msgId=" + msgId);
    }

    // Goes to logcat and, once setLogDir named a directory, to yypush.log there.
    private void log(String msg) {
        Log.i(TAG, msg);
        if (logDir == null || logDir.isEmpty()) {
            return;
        }
        try (FileWriter w = new FileWriter(new File(logDir, "yypush.log"), true)) {
            w.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log write failed: " + e.getMessage());
        }
    }
}
