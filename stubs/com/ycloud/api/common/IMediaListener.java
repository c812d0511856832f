// Stand-in for the ycloud media SDK's listener, which is not available here:
// what MediaBase.executeCmd reports to.
package com.ycloud.api.common;

public interface IMediaListener {
    void onProgress(float progress);

    void onError(int errorType, String errorMsg);

    void onExtraInfo(int extra, String msg);

    void onEnd();
}
