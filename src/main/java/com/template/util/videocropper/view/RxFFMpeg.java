/*
 * Wraps the command runner inherited from MediaBase in an RxJava Observable that emits progress
 * values. Each subscription installs a media listener and then runs the command. The listener maps
 * progress to onNext and end to onComplete. Both errors and extra info become onError with a JSON
 * message. Work is subscribed on the io scheduler and results are delivered on the Android main
 * thread.
 */
package com.template.util.videocropper.view;

import com.template.util.GsonUtil;
import com.ycloud.api.common.IMediaListener;
import com.ycloud.mediarecord.MediaBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/** FFMpeg封装，使用Rxjava传递进度 */
public class RxFFMpeg extends MediaBase {

    /**
     * 执行Rx FFmpeg cmd命令，使用rxjava来传递进度
     *
     * @param cmd 命令
     * @return 命令执行进度
     */
    public Observable<Float> executeCmdObservable(final String cmd) {
        return Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(final ObservableEmitter<Float> emitter) {
               // The listener is set on this instance before executeCmd, so no callback is lost,
               // and each new subscription replaces the previous listener.
               setMediaListener(new IMediaListener() {
                   @Override
                   public void onProgress(float progress) {
                       emitter.onNext(progress);
                   }

                   @Override
                   public void onError(int errorType, String errorMsg) {
                       Map<String,String> map=new HashMap<>();
                       map.put("type",String.valueOf(errorType));
                       map.put("msg",errorMsg);
                       map.put("error","0");
                       // Subscribers read the failure from the Throwable message, a JSON map of
                       // type, msg and an error flag of "0".
                       emitter.onError(new Throwable(GsonUtil.toJson(map)));
                   }

                   @Override
                   public void onExtraInfo(int extra, String path) {
                       Map<String,String> map=new HashMap<>();
                       map.put("type",String.valueOf(extra));
                       map.put("msg",path);
                       map.put("error","1");
                       // Extra info also ends the stream as an error, with the path in msg and
                       // flag "1", so callers must check the flag to tell it from a real error.
                       emitter.onError(new Throwable(GsonUtil.toJson(map)));
                   }

                   @Override
                   public void onEnd() {
                       emitter.onComplete();
                   }
               });
                // Called inside subscribe, so it runs on an io scheduler thread.
                executeCmd(cmd);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
