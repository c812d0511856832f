// Stand-in for the YY push SDK's error codes, which are not available here: why YYPush.init gave no token.
package com.yy.pushsvc.receiver;

public enum YYPushKitErrorCodes {
    TOKEN_NOT_SAVED
}
