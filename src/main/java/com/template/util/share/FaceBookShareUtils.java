/*
 * Shares photos, videos and links through the SDK's ShareDialog, falling back to an ACTION_SEND
 * intent aimed at the com.facebook.katana package for videos. Each share method validates input,
 * builds content with a hashtag of a fixed prefix plus an optional tag, checks canShow, shows the
 * dialog and registers a CustomFacebookCallback that adapts SDK results to FaceBookShareListener.
 * Results arrive only if the host forwards onActivityResult here, which passes them to
 * mCallbackManager; onDestroy unregisters the dialog's callback. On Android N and later, a video
 * outside the cache root's parent directory is first copied into the cache on an IO thread.
 */
package com.template.util.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.R;
import com.template.util.StringUtil;
import com.template.util.http.DiskCache;
import com.template.util.toast.NorToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

/**
 * 分享工具类
 */

public class FaceBookShareUtils {
    private static final String TAG = "FaceBookShareUtils";
    /**
     * Receives dialog results through onActivityResult; the first two constructors create their
     * own manager, while the third uses the caller's.
     */
    protected CallbackManager mCallbackManager;

    /**
     * Used to build file URIs and to start the intent share; with the Fragment constructor it is
     * whatever getActivity returned at construction time.
     */
    private Activity mActivity;
    private ShareDialog shareDialog; //分享对话框


    public FaceBookShareUtils(Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        this.mActivity = activity;
    }


    public FaceBookShareUtils(Fragment fragment) {
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(fragment);
        this.mActivity = fragment.getActivity();
    }

    /**
     * With a caller-supplied manager, the link shares and onDestroy also unregister callbacks on
     * that shared manager.
     */
    public FaceBookShareUtils(Activity activity, CallbackManager callbackManager) {
        mCallbackManager = callbackManager;
        shareDialog = new ShareDialog(activity);
        this.mActivity = activity;
    }

    public interface FaceBookShareListener {
        void onSuccess();

        void onCancel();

        void onError(Exception error);
    }

    /**
     * 分享图片
     *
     * @param filePath 图片文件路径
     * @param listener 分享回调
     */
    public void sharePic(String filePath, FaceBookShareListener listener) {
        // Delegates with an empty tag, so the hashtag is the fixed prefix alone.
        sharePic(filePath, "", listener);
    }

    /**
     * 分享图片
     *
     * @param filePath 图片文件路径
     * @param listener 分享回调
     */
    public void sharePic(String filePath, String tag, FaceBookShareListener listener) {
        // An empty path is reported to the listener as an error; a non-empty path is not checked
        // for existence here, unlike in shareVideo.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
            return;
        }

        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        // Example: tag "summer" yields the prefix, a space and "summer"; an empty or null tag
        // yields the prefix alone.
        String content = "#Noizz" + (StringUtil.isEmpty(tag) ? "" : (" " + tag));
        ShareHashtag hashtag = new ShareHashtag.Builder()
                .setHashtag(content)
                .build();
        final SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setImageUrl(uri).build())
                .setShareHashtag(hashtag)
                .build();
        boolean canShow = shareDialog.canShow(photoContent);

        // When the dialog cannot show, a present launch intent for the app leads to a second
        // canShow check; without one, a toast is shown and the listener is never called.
        if (!canShow) {
            if (checkFacebook()) {
                canShow = shareDialog.canShow(photoContent);
            } else {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
        }

        if (canShow && mCallbackManager != null) {
            // The callback is registered after show; results only reach it later, when
            // onActivityResult forwards them to mCallbackManager.
            shareDialog.show(photoContent);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
        }

    }

    // f打开facebook 的弹框
    public void shareFBbyIntent(String filePath) {
        String cacheDir = DiskCache.getRootPath();
        // Example: with cache root /x/app/cache the prefix is /x/app, so /x/app/v.mp4 is shared
        // directly, but /y/v.mp4 is copied into the cache first on N and above. The cache root
        // must contain a slash, or lastIndexOf returns -1 and substring throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !filePath.contains(cacheDir.substring(0, cacheDir.lastIndexOf("/")))) {
            //filePath不在临时目录或外部目录中，无法创建fileProvider,需要先把文件拷贝到缓存目录
            copyVideoToCache(filePath);
        } else {
            shareFile2FB(mActivity, filePath);
        }
    }

    /**
     * 分享视频文件
     *
     * @param filePath 视频文件路径
     * @param listener 分享的回调接口
     */
    public void shareVideo(String filePath, FaceBookShareListener listener) {
        shareVideo(filePath,"",listener);
    }


    /**
     * 分享视频文件
     *
     * @param filePath 视频文件路径
     * @param tagName  Tag
     * @param listener 分享的回调接口
     */
    public void shareVideo(String filePath, String tagName, FaceBookShareListener listener) {
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("filePath is null"));
            }
            return;
        }

        File file = new File(filePath);
        // A missing file returns without notifying the listener.
        if (!file.exists()) {
            return;
        }

        Uri uri = Uri.fromFile(file);


        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();
        String content = "#Noizz" + (StringUtil.isEmpty(tagName) ? "" : (" " + tagName));
        ShareHashtag hashtag = new ShareHashtag.Builder()
                .setHashtag(content)
                .build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .setShareHashtag(hashtag)
                .build();
        boolean canShow = shareDialog.canShow(videoContent);

        if (!canShow) {
            if (checkFacebook()) {
                canShow = shareDialog.canShow(videoContent);
            } else {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
        }

        // Video shares get one more attempt beyond the photo and link flows: launch the app, then
        // ask canShow again.
        if (!canShow) {
            openFacebookApp();
            canShow = shareDialog.canShow(videoContent);
        }

        if (canShow && mCallbackManager != null) {
            // AUTOMATIC mode leaves the choice of presentation to the SDK.
            shareDialog.show(videoContent, ShareDialog.Mode.AUTOMATIC);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(new FaceBookShareListener() {
                @Override
                public void onSuccess() {

                    KLog.d(TAG, "CustomFacebookCallback onSuccess");

                    if (listener != null)
                        listener.onSuccess();
                }

                @Override
                public void onCancel() {
                    KLog.d(TAG, "CustomFacebookCallback onCancel");
                    if (listener != null)
                        listener.onCancel();
                }

                @Override
                public void onError(Exception error) {
                    KLog.d(TAG, "CustomFacebookCallback onError");
                    if (listener != null)
                        listener.onError(error);

                    // After reporting the error, the share is retried through the intent route,
                    // which may first copy the file into the cache.
                    shareFBbyIntent(filePath);
                }
            }));
        }
    }

    //android 7.0之上的分享视频，必须拷贝到缓存目录
    public void copyVideoToCache(String filePath) {
        if (!FileUtil.checkIfFileExists(filePath)) {
            KLog.d(TAG, "copyVideoToCache filepath unexists");
            return;
        }
        // One fixed temp file is reused, so each call deletes and replaces the previous copy.
        String targetPath = DiskCache.getRootPath() + File.separator + "temp/share0tmp.mp4";
        if (FileUtil.checkIfFileExists(targetPath)) {
            FileUtil.deleteFile(targetPath);
        }
        // The copy runs on an IO thread. On success, the copied path is shared from the main
        // thread; on failure, the message is only logged and the caller gets no result.
        Observable.<String>create(emitter -> {
            if (FileUtil.copyFile(filePath, targetPath)) {
                emitter.onNext(targetPath);
            } else {
                emitter.onError(new Throwable("copyVideoToCache failed!!"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        shareFile2FB(mActivity, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            KLog.w(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public boolean shareFile2FB(Context context, String outPutFilePath) {
        // Returns false when no URI can be built or any step throws; true only means the chooser
        // was started, not that anything was shared.
        boolean started = true;
        try {
            // The URI is built from mActivity, not from the context argument, which is only used
            // to start the chooser.
            Uri uri = ShareUtils.getFileUri(mActivity, outPutFilePath);
            if (uri == null) {
                return false;
            }
            KLog.d(TAG, "shareFile2FB->filePath:" + outPutFilePath + "\n" + "uriPath:" + uri.toString());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String pkg = "com.facebook.katana";
            // The explicit component targets one share activity inside that package, and the
            // chooser wrapping it is shown with the given title.
            ComponentName comp = new ComponentName(pkg, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(comp);
            context.startActivity(Intent.createChooser(intent, "Share to #Noizz"));
        } catch (Exception e) {
            started = false;
            if (!TextUtils.isEmpty(e.getMessage())) {
                e.printStackTrace();
                KLog.w(TAG, "FacebookShareUtils-shareFile2FB-error:" + e.getMessage());
            }
        }
        return started;
    }

    /**
     * Treats the app as installed when the package manager returns a launch intent for its
     * package.
     */
    private boolean checkFacebook() {

        Context context = BasicConfig.getInstance().getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        return intent != null;
    }

    /**
     * 分享链接
     */
    public void shareLinkUrl(String url, FaceBookShareListener listener) {
        shareLinkUrl(url, "", listener);
    }


    /**
     * 分享链接
     *
     * @param tag      Tag
     */
    public void shareLinkUrl(String url, String tag, FaceBookShareListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new Exception("url is null"));
            }
            return;
        }


        String content = "#Noizz" + (StringUtil.isEmpty(tag) ? "" : (" " + tag));

        ShareHashtag hashtag = new ShareHashtag.Builder()
                .setHashtag(content)
                .build();
        final ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setShareHashtag(hashtag)
                .build();
        boolean canShow = shareDialog.canShow(linkContent);

        if (!canShow) {
            if (checkFacebook()) {
                canShow = shareDialog.canShow(linkContent);
            } else {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
        }

        // Removes whatever is registered under this dialog's request code before the new callback
        // is registered. The cast requires mCallbackManager to be a CallbackManagerImpl.
        if (canShow && null != mCallbackManager) {
            ((CallbackManagerImpl) mCallbackManager).unregisterCallback(shareDialog.getRequestCode());
            shareDialog.show(linkContent);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
        }

    }

    /**
     * 分享链接
     */
    public void shareLinkUrlWithNoTag(String url, FaceBookShareListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new Exception("url is null"));
            }
            return;
        }


        // Same flow as shareLinkUrl, but the content carries no hashtag.
        final ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        boolean canShow = shareDialog.canShow(linkContent);

        if (!canShow) {
            if (checkFacebook()) {
                canShow = shareDialog.canShow(linkContent);
            } else {
                NorToast.error(R.string.facebook_not_install);
                return;
            }
        }

        if (canShow && null != mCallbackManager) {
            ((CallbackManagerImpl) mCallbackManager).unregisterCallback(shareDialog.getRequestCode());
            shareDialog.show(linkContent);
            shareDialog.registerCallback(mCallbackManager, new CustomFacebookCallback(listener));
        }

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {// 处理回传事件
        // Results with any other request code are ignored, so a host may forward every activity
        // result here.
        if (shareDialog == null || shareDialog.getRequestCode() != requestCode) {
            return;
        }
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        // The instanceof check lets a caller-supplied manager of another type pass through without
        // unregistering anything.
        if (mCallbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) mCallbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
    }

    /**
     * Adapts SDK share results to a FaceBookShareListener, tolerating a null listener, and logs
     * each outcome.
     */
    private class CustomFacebookCallback implements FacebookCallback<Sharer.Result> {
        FaceBookShareListener faceBookShareListener;

        CustomFacebookCallback(FaceBookShareListener listener) {
            faceBookShareListener = listener;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            if (faceBookShareListener != null) {
                faceBookShareListener.onSuccess();
            }
            KLog.i(TAG, "onSuccess %s", 0);
        }

        @Override
        public void onCancel() {
            if (faceBookShareListener != null) {
                faceBookShareListener.onCancel();
            }
            KLog.i(TAG, "onCancel");
        }

        @Override
        public void onError(FacebookException error) {
            if (faceBookShareListener != null) {
                faceBookShareListener.onError(error);
            }
            KLog.e(TAG, "onError", error);
        }
    }

    /**
     * 尝试打开Facebook应用
     */
    private void openFacebookApp() {
        // The launch intent is null when the package has none; any exception from startActivity is
        // logged rather than thrown. Uses the application context rather than mActivity.
        Intent intent = RuntimeInfo.sAppContext.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        try {
            RuntimeInfo.sAppContext.startActivity(intent);
        } catch (Exception e) {
            KLog.e(TAG, "open facebook failed", e);
        }
    }
}
