/*
 * Push SDK callback that keeps the latest token. For each message on the "fcm" or "yypush" channel
 * it posts a system notification with the payload's title and description, then reports an arrival
 * event to Hiido. A click is forwarded to PushManager, which reports it to the push SDK, and is
 * also reported to Hiido as a click event. The other callbacks only log or do nothing.
 */
package com.template.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.IMsgArriveCallback;

import java.util.Map;

import org.json.JSONArray;

public class Receiver implements IMsgArriveCallback {
    /**
     * Latest token text, "no token" when the SDK passes null, and null before any token arrives;
     * sent with every reported event.
     */
    private String mToken;
    private static Receiver instance;

    /**
     * Name and id of the notification channel used on API 26 and later; the id is also sent in
     * both reported events.
     */
    private static CharSequence channelName = "自建通道消息";
    private static String channelId = "MJ001";
    /**
     * Pre-incremented, so the first notification gets id 1 and each message gets a new id instead
     * of replacing the previous one; a new process starts again from 0.
     */
    private static int notificationId = 0;
    private String mType;

    public static Receiver getInstance() {
        if (instance == null) {
            instance = new Receiver();
        }
        return instance;
    }

    @Override
    public void onTokenReceived(String type, byte[] token, boolean bindDirect, Context context) {
        // Token bytes are decoded with the platform default charset.
        Log.i("PUSH_Receiver", "onTokenReceived : " + (token == null ? "no token" : new String(token)));
        mType = type;
        mToken = token == null ? "no token" : new String(token);
    }

    @Override
    public void onPushMessageReceived(long msgID, byte[] payload, String channelType, Context context, Map<String, String> extra) {
        Log.e("PUSH_Receiver", "onPushMessageReceived : msgid=" + msgID);
        // Messages from any other channel are dropped before a notification is posted or an event
        // is reported.
        if (!channelType.equals("fcm")) {
            if (!channelType.equals("yypush")) {
                return;
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with the same id on each message still leaves one channel.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            builder = new Notification.Builder(context, channelId);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        } else {
            builder = new Notification.Builder(context);
        }
        // A small icon is required for the notification to be posted.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat);
        PushMessage pushMessage = payload == null ? null : PushMessageParser.parseMessage(msgID, new String(payload));
        if (pushMessage != null) {
            // If the payload is missing or cannot be parsed, the notification still goes out with
            // only the icon.
            builder.setContentTitle(pushMessage.title).setContentText(pushMessage.desc);
        }
        if (manager != null) {
            manager.notify(++notificationId, builder.getNotification());
        }

        try {
            // A null payload or invalid JSON leaves pushMessage null. The exception raised when
            // reading its fields is caught here, so no event is reported.
            Property property = new Property();
            property.putString("key1", String.valueOf(pushMessage.pushId));
            property.putString("key2", pushMessage.serviceType);
            property.putString("key3", channelType);
            property.putString("key4", mToken);
            property.putString("key5", String.valueOf(pushMessage.pushStyle));
            property.putString("key6", "1");
            property.putString("key7", channelId);
            HiidoSDK.instance().reportTimesEvent(0, "11101", "0006", property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppUnbindRes(int resCode, String account, Context context) {
        Log.i("PUSH_Receiver", "onAppUnbindRes resCode:" + resCode + ", account:" + account);
    }

    @Override
    public void onDelTagRes(int code, Context context) {
        Log.i("PUSH_Receiver", "onDelTagRes resCode:" + code);
    }

    @Override
    public void onSetTagRes(int i, Context context) {

    }

    @Override
    public void onPushUnreadMsgReceived(Context context, String s, JSONArray jsonArray) {
    }

    @Override
    public void onAppBindRes(int resCode, String account, Context context) {
        Log.i("PUSH_Receiver", "onAppBindRes resCode:" + resCode + ", account:" + account);
    }

    @Override
    public void onNotificationArrived(long msgID, byte[] payload, String channelType, Context context) {
        Log.e("PUSH_Receiver", ".onNotificationArrived msgID=" + msgID + ", payload=" + (payload == null ? "null" : new String(payload)) + ", channelType:" + channelType);
    }

    @Override
    public void onNotificationClicked(long msgID, byte[] payload, String channelType, Context context) {
        Log.e("PUSH_Receiver", ".onNotificationClicked msgID=" + msgID + ", payload=" + (payload == null ? "null" : new String(payload)) + ", channelType:" + channelType);
        // A null payload makes this constructor throw; the catch means the click is neither
        // forwarded nor reported.
        try {
            String message = new String(payload);
            // Forwarding happens before parsing, so the push SDK report is started even when the
            // parse returns null and the field reads below throw.
            PushManager.getInstance().onNotificationClicked(channelType, msgID, message);
            PushMessage pushMessage = PushMessageParser.parseMessage(msgID, message);
            Property p = new Property();
            p.putString("key1", String.valueOf(pushMessage.pushId));
            p.putString("key2", pushMessage.serviceType);
            p.putString("key3", channelType);
            p.putString("key4", mToken);
            p.putString("key5", String.valueOf(pushMessage.pushStyle));
            // The click event puts the channel id under key6, while the arrival event puts "1"
            // there and the channel id under key7.
            p.putString("key6", channelId);
            HiidoSDK.instance().reportTimesEvent(0, "11101", "0002", p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
