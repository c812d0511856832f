/*
 * Holds the fields of one push payload as plain public values with no logic of its own. Until
 * something fills them, number fields read 0 and string fields read null, so code reading an unset
 * field sees those defaults rather than an error.
 */
package com.template.push;

/** A push payload as PushMessageParser reads it. */
public class PushMessage {
    public long messageId;
    public long pushId;
    public String action;
    public String title;
    public String desc;
    public int vibrate;
    public int sound;
    public int led;
    public String serviceType;
    public int pushStyle;
    public int unreadNum;
    public int floatWindow;
    public String poster;
    public String smallPoster;
    public String portrait;
    public String btnText;
    public int userType;
    public int pushGroup;
    public int showType;
    public String floatPoster;
    public int screenLockShow;
    public int fakeMsgCount;
    public String uploadLog;
    public String logStartTime;
    public String logEndTime;
    public int foregroundShowPush;
}
