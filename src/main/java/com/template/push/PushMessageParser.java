/*
 * Turns a push payload JSON string into a PushMessage, reading each field with a default when it
 * is absent. A string map of extras is applied afterwards, so its values replace the JSON values
 * for the keys it recognizes. Any failure while parsing the payload or applying extras returns
 * null instead of a partial message, so callers must check the result.
 */
package com.template.push;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushMessageParser {

    /**
     * Unknown keys are ignored. Unparseable numbers fall back to the same defaults the JSON
     * reading uses, e.g. "vb" set to "abc" gives 1, and "userType" set to "x" gives -1.
     */
    private static void applyExtras(PushMessage pushMessage, Map<String, String> extras) {
        if (extras == null || extras.isEmpty()) return;
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            switch (entry.getKey()) {
                case "title":
                    pushMessage.title = entry.getValue();
                    break;
                case "desc":
                    pushMessage.desc = entry.getValue();
                    break;
                case "vb":
                    pushMessage.vibrate = parseIntOrDefault(entry.getValue(), 1);
                    break;
                case "sd":
                    pushMessage.sound = parseIntOrDefault(entry.getValue(), 1);
                    break;
                case "led":
                    pushMessage.led = parseIntOrDefault(entry.getValue(), 1);
                    break;
                case "serviceType":
                    pushMessage.serviceType = entry.getValue();
                    break;
                case "pushStyle":
                    pushMessage.pushStyle = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "unreadNum":
                    pushMessage.unreadNum = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "floatWindow":
                    pushMessage.floatWindow = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "poster":
                    pushMessage.poster = entry.getValue();
                    break;
                case "smallPoster":
                    pushMessage.smallPoster = entry.getValue();
                    break;
                case "portrait":
                    pushMessage.portrait = entry.getValue();
                    break;
                case "btnText":
                    pushMessage.btnText = entry.getValue();
                    break;
                case "userType":
                    pushMessage.userType = parseIntOrDefault(entry.getValue(), -1);
                    break;
                case "pushGroup":
                    pushMessage.pushGroup = parseIntOrDefault(entry.getValue(), -1);
                    break;
                case "showType":
                    pushMessage.showType = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "floatPoster":
                    pushMessage.floatPoster = entry.getValue();
                    break;
                case "screenLockShow":
                    pushMessage.screenLockShow = parseIntOrDefault(entry.getValue(), 0);
                    break;
            }
        }
        // The action is built by concatenation: "action" "a", "action_1" "b" and "action_2" "c"
        // give "abc"; without an "action" key the parts are appended to the JSON action.
        if (extras.containsKey("action")) {
            pushMessage.action = extras.get("action");
        }
        if (extras.containsKey("action_1")) {
            pushMessage.action += extras.get("action_1");
        }
        if (extras.containsKey("action_2")) {
            pushMessage.action += extras.get("action_2");
        }
    }

    /**
     * Integer.valueOf throws on null, empty, non-digit or out-of-range text, and any exception
     * yields the default; "+3" gives 3, but " 3" gives the default because spaces are not trimmed.
     */
    private static int parseIntOrDefault(String str, int defValue) {
        int i;
        try {
            i = Integer.valueOf(str);
        } catch (Exception e) {
            i = defValue;
        }
        return i;
    }

    /**
     * The empty map makes applyExtras return at once, so only the JSON values count.
     */
    public static PushMessage parseMessage(long msgId, String payload) {
        return parseMessageWithExtras(msgId, payload, new HashMap<String, String>());
    }

    public static PushMessage parseMessageWithExtras(long msgId, String payload, Map<String, String> extras) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.messageId = msgId;
        try {
            // A payload that is not a JSON object throws here, and the catch returns null.
            JSONObject jsonObject = new JSONObject(payload);
            // opt methods never throw for a missing key: optLong and optInt give 0 and optString
            // gives an empty string unless a fallback is passed.
            pushMessage.pushId = jsonObject.optLong("id");
            pushMessage.action = jsonObject.optString("action");
            pushMessage.title = jsonObject.optString("title");
            pushMessage.desc = jsonObject.optString("desc");
            // Vibrate, sound and LED default to 1, and userType and pushGroup to -1, while the
            // other numbers default to 0.
            pushMessage.vibrate = jsonObject.optInt("vb", 1);
            pushMessage.sound = jsonObject.optInt("sd", 1);
            pushMessage.led = jsonObject.optInt("led", 1);
            pushMessage.serviceType = jsonObject.optString("serviceType");
            pushMessage.pushStyle = jsonObject.optInt("pushStyle");
            pushMessage.unreadNum = jsonObject.optInt("unreadNum");
            pushMessage.floatWindow = jsonObject.optInt("floatWindow");
            pushMessage.poster = jsonObject.optString("poster");
            pushMessage.smallPoster = jsonObject.optString("smallPoster");
            pushMessage.portrait = jsonObject.optString("portrait");
            pushMessage.btnText = jsonObject.optString("btnText");
            pushMessage.userType = jsonObject.optInt("userType", -1);
            pushMessage.pushGroup = jsonObject.optInt("pushGroup", -1);
            pushMessage.showType = jsonObject.optInt("showType");
            pushMessage.floatPoster = jsonObject.optString("floatPoster");
            pushMessage.screenLockShow = jsonObject.optInt("screenLockShow");
            pushMessage.fakeMsgCount = jsonObject.optInt("fakeMsgCount");
            pushMessage.uploadLog = jsonObject.optString("uploadLog");
            pushMessage.logStartTime = jsonObject.optString("logStartTime");
            pushMessage.logEndTime = jsonObject.optString("logEndTime");
            pushMessage.foregroundShowPush = jsonObject.optInt("foregroundShowPush");
            // Extras go last so they win; a null key in the map makes the switch throw, which also
            // ends in null.
            applyExtras(pushMessage, extras);
            return pushMessage;
        } catch (Exception e) {
            return null;
        }
    }


}
