/*
 * Shows the result screen for a server-made video: a child preview fragment plays videoUrl while a
 * background task reads the video's width and height to size the preview and its backdrop. Share
 * clicks go through handleShareClick, which shares the local copy when cachedVideoFile exists and
 * otherwise calls startDownload. The download writes to a cache file named from the URL's MD5,
 * saves it to the gallery, then replays the stored clickedView after 300 ms so the same share runs
 * on the finished file. Disposables for the ratio task and the download are dropped in onDestroy.
 */
package com.template.list.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.template.edit.videoeditor.export.IVideoWatermarkService;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.widget.TranslucentRoundView;
import com.template.list.R;
import com.template.list.edit.share.ShareTracker;
import com.template.util.AppCacheFileUtil;
import com.template.util.FileUtil;
import com.template.util.MD5;
import com.template.util.PermissionCheckUtil;
import com.template.util.http.download.DownloadMgr;
import com.template.util.http.download.FileInfo;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.share.FaceBookShareUtils;
import com.template.util.share.OthersShareUtils;
import com.template.util.share.PlatformDef;
import com.template.util.share.ShareUtils;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.template.util.xml.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import tv.athena.core.service.ServiceCenter;
import tv.athena.klog.api.KLog;

public class MaterialServerPostResultFragment extends MaterialEditResultBaseFragment {

    private static final String TAG = "MaterialServerPostResultFragment";

    /**
     * Local copy used for every share; set by startDownload on a cache hit and by
     * onDownloadComplete, and checked with exists() before each use so a deleted file leads to a
     * new download.
     */
    private File cachedVideoFile;
    /**
     * Last view passed to handleShareClick; startDownload and onDownloadComplete pass it back in
     * so the user's original choice runs once the file is local.
     */
    private View clickedView;
    private MaterialItem materialItem;
    private String videoUrl;
    private int listPosition;
    /**
     * Set by onVideoReady; while true the permission callback skips its saved-to-gallery toast.
     */
    private boolean fileReady = false;

    FaceBookShareUtils faceBookShareUtils;
    private Disposable downloadDisposable = null;
    private ProgressLoadingDialog downloadProgressDialog;

    /**
     * When true, onStop posts message 0 with a 3000 ms delay; onDestroy removes it if it is still
     * pending.
     */
    private boolean resendHandlerMessage = false;
    /**
     * Set by messageHandler when the delayed message arrives and cleared again in onResume.
     */
    private boolean messageReceived = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private long requestTime;

    private String pendingTitle = null;

    private TranslucentRoundView playerBgView;

    /**
     * Keys written here are read back in onCreate. listPosition is stored under "ext_list_pos".
     */
    public static MaterialServerPostResultFragment newInstance(MaterialItem materialItem, int fromSource, String videoUrl, int listPosition) {
        MaterialServerPostResultFragment fragment = new MaterialServerPostResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", materialItem);
        bundle.putString("video_url", videoUrl);
        bundle.putInt("from_flag", fromSource);
        bundle.putInt("ext_list_pos", listPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        videoUrl = getArguments().getString("video_url");
        listPosition = getArguments().getInt("ext_list_pos");
        if (fileReady) {
            cachedVideoFile = new File(videoUrl);
            requestStoragePermissionAndSave(cachedVideoFile);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_server_post_result_fragment;
    }

    private MaterialPreviewNewFragment previewFragment;

    @SuppressLint({"CheckResult"})
    @Override
    protected void initView() {
        KLog.i(TAG, "initView");
        previewFragment = MaterialPreviewNewFragment.newInstance(videoUrl, materialItem.biPreviewImg,true,true );
        // commitAllowingStateLoss lets the transaction run even after the host state was saved, at
        // the cost of it not being restored with that state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.video_play_container, previewFragment)
                .commitAllowingStateLoss();

        faceBookShareUtils = new FaceBookShareUtils(getActivity());
        playerBgView = findView(R.id.player_bg);

        // Metadata reading runs on the io scheduler because setDataSource may open the URL, and
        // the result comes back on the main thread where the views are changed. doOnSubscribe
        // hands the Disposable to compositeDisposable so onDestroy can stop a task still running.
        // RxJava's just rejects a null videoUrl with a NullPointerException at this call.
        Observable.just(videoUrl)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .map(MaterialServerPostResultFragment::getVideoRatio)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyVideoRatio, MaterialServerPostResultFragment::logRatioError);

    }

    private void addDisposable(Disposable d) throws Exception {
        compositeDisposable.add(d);
    }

    /**
     * Divides the width metadata by the height, so 1280 by 720 gives about 1.78 and 640 by 480
     * about 1.33. Any exception while reading or parsing, such as missing metadata, is printed and
     * the method returns the fixed 0.5625. A height of "0" does not throw but gives Infinity
     * through float division.
     */
    private static Float getVideoRatio(String videoUrl) throws Exception{
        KLog.w(TAG, "get ratio start");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return Float.valueOf(width) / Float.valueOf(height);
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            // Released in finally so the retriever is freed on both the success and the failure
            // path.
            retriever.release();
            KLog.w(TAG, "get ratio finish");
        }
        return 0.5625F;
    }

    /**
     * Runs on the main thread; the same ratio goes to the rounded backdrop and to the preview
     * fragment so both follow the video's shape.
     */
    private void applyVideoRatio(Float videoRatio) throws Exception {
        playerBgView.setSrcRatio(videoRatio);
        previewFragment.setVideoRatio(videoRatio);
    }

    /**
     * getVideoRatio catches its own exceptions, so errors reaching here come from other stages,
     * such as an exception thrown inside applyVideoRatio, which RxJava routes to this handler.
     */
    private static void logRatioError(Throwable error) throws Exception {
        KLog.error(TAG, "get ratio failure", error);
    }

    @Override
    protected void initData() {
        KLog.i(TAG, "initData");
        // shareText is inherited from the base class and takes the material's name.
        shareText = materialItem.biName;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (messageReceived) {
            messageReceived = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (resendHandlerMessage) {
            messageHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (faceBookShareUtils != null) {
            faceBookShareUtils.onDestroy();
        }
        // Drops a delayed message posted by onStop so the handler does not fire after the fragment
        // is gone.
        messageHandler.removeMessages(0);

        // Stops the ratio task if it is still running; the download has its own Disposable,
        // disposed just below.
        compositeDisposable.dispose();
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that creates
     * the fragment; any message only sets messageReceived.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            messageReceived = true;
        }
    };


    @Override
    public void onShareClick(View view) {
        // A false result from the storage check ends the click; nothing is queued, so the user has
        // to tap again.
        if (!PermissionCheckUtil.checkSdPermission(getActivity(), 3)) {
            return;
        }
        // A true result from isFastClick(1000L) drops the click, so rapid repeated taps do not
        // start several downloads or shares.
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }
        handleShareClick(view);
    }

    // Shares the cached video, downloading it first when it is not cached yet
    public void handleShareClick(View view) {
        KLog.i(TAG, "displyClick: " + view);
        // Stored before branching so a download started below can replay this same click.
        clickedView = view;
        String shareTitle = materialItem.getShareTitle();
        int id = view.getId();
        // The download button only needs the file local: if it already exists a toast is shown,
        // otherwise the download's completion saves it to the gallery.
        if (id == R.id.share_download) {
            if (cachedVideoFile != null && cachedVideoFile.exists()) {
                ToastUtil.showToast(R.string.file_is_save_to_gallery);
            } else {
                startDownload();
            }
        } else if (id == R.id.share_big_btn_container) {
            // The big button carries its target platform as the view tag; a tag other than the
            // three handled values, or none, makes the click do nothing.
            PlatformDef platformDef = (PlatformDef) view.getTag();
            if (platformDef == PlatformDef.Facebook) {
                if (cachedVideoFile != null && cachedVideoFile.exists()) {
                    shareToFacebook(cachedVideoFile.getAbsolutePath(), "");
                } else {
                    startDownload();
                }
            } else if (platformDef == PlatformDef.WhatsApp) {
                if (cachedVideoFile != null && cachedVideoFile.exists()) {
                    shareToWhatsapp(cachedVideoFile.getAbsolutePath(), 5, shareTitle);
                } else {
                    startDownload();
                }
            } else if (platformDef == PlatformDef.Instagram) {
                if (cachedVideoFile != null && cachedVideoFile.exists()) {
                    shareToInstagram(cachedVideoFile, "");
                } else {
                    startDownload();
                }
            }

        } else if (id == R.id.share_facebook) {
            if (cachedVideoFile != null && cachedVideoFile.exists()) {
                shareToFacebook(cachedVideoFile.getAbsolutePath(), "");
            } else {
                startDownload();
            }
        } else if (id == R.id.share_whatsapp) {
            if (cachedVideoFile != null && cachedVideoFile.exists()) {
                shareToWhatsapp(cachedVideoFile.getAbsolutePath(), 5, shareTitle);
            } else {
                startDownload();
            }
        } else if (id == R.id.share_instagram) {
            if (cachedVideoFile != null && cachedVideoFile.exists()) {
                shareToInstagram(cachedVideoFile, "");
            } else {
                startDownload();
            }
        } else if (id == R.id.share_others) {
            if (cachedVideoFile != null && cachedVideoFile.exists()) {
                shareToOthers(cachedVideoFile.getAbsolutePath(), "");
            } else {
                startDownload();
            }
        }
    }

    /**
     * Built once and reused on later downloads; isAdded stops it from being shown by a detached
     * fragment.
     */
    private void showProgressDialog() {
        if (!isAdded()) {
            return;
        }
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new ProgressLoadingDialog.Builder()
                    .text(getActivity().getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            downloadProgressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    // Disposing ends the download stream, so no further progress or completion
                    // callback arrives and no share is replayed.
                    if (downloadDisposable != null) {
                        downloadDisposable.dispose();
                    }
                    KLog.i(TAG, "Cancel download!");
                }

                @Override
                public void onDismiss() {
                }
            });
        }
        // Reset to 0 so a reused dialog does not start at the previous download's progress.
        downloadProgressDialog.setProgress(0.0f);
        downloadProgressDialog.show(this, TAG);
    }

    /**
     * progress is a percentage scaled to a fraction: 45 becomes 0.45.
     */
    private void updateProgress(int progress) {
        if (downloadProgressDialog != null) {
            downloadProgressDialog.setProgress(progress / 100f, false);
        }
    }

    private void dismissDialog() {
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
        }
    }

    private FaceBookShareUtils.FaceBookShareListener faceBookShareListener = new FaceBookShareUtils.FaceBookShareListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * Image paths go to the picture share and all others to the video share, with videoDesc passed
     * only on the video path. ShareTracker counts the share right after the call, not when the
     * share finishes.
     */
    protected void shareToFacebook(String videoPath, String videoDesc) {
        if (getActivity() == null) {
            return;
        }

        if (FileUtil.isImage(videoPath)) {
            faceBookShareUtils.sharePic(videoPath, faceBookShareListener);
        } else {
            faceBookShareUtils.shareVideo(videoPath, videoDesc, faceBookShareListener);
        }
        ShareTracker.INSTANCE.onShare();

    }

    /**
     * Every activity result goes on to FaceBookShareUtils after the base class has seen it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (faceBookShareUtils != null) {
            faceBookShareUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * FileUtil.isImage on the path picks the picture or video share for WhatsApp; the share is
     * then counted with ShareTracker.
     */
    protected void shareToWhatsapp(String videoPath, int shareType, String shareTagTitle) {
        if (getActivity() == null) {
            return;
        }

        if (FileUtil.isImage(videoPath)) {
            ShareUtils.sharePicWhatsapp(getActivity(), videoPath);

        } else {
            ShareUtils.shareVideoWhatsapp(getActivity(), videoPath);
        }
        ShareTracker.INSTANCE.onShare();

    }

    protected void shareToOthers(String videoPath, String text) {
        if (getActivity() == null) {
            return;
        }

        // Facebook, Instagram and WhatsApp package names form the exclusion list for
        // OthersShareUtils; those apps have their own buttons in handleShareClick.
        ArrayList<String> excludeShareList = new ArrayList<>();
        excludeShareList.add("com.facebook.katana");
        excludeShareList.add("com.instagram.android");
        excludeShareList.add("com.whatsapp");

        final Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        if (FileUtil.isImage(videoPath)) {
            share.setType("image/*");
        } else {
            share.setType("video/mp4");
        }
        share.putExtra(Intent.EXTRA_STREAM, ShareUtils.getFileUri(getActivity(), videoPath));
        share.putExtra(Intent.EXTRA_TITLE, text);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the URI from
        // ShareUtils.getFileUri; FLAG_ACTIVITY_NEW_TASK starts the target in a new task.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        OthersShareUtils.share(getActivity(), share, excludeShareList);
    }

    @SuppressLint("CheckResult")
    private void startDownload() {
        KLog.i(TAG, "start download");
        // The path is derived from videoUrl, so downloads of the same URL land on the same cache
        // file.
        File file = getOriginalVideoFile();
        // Null when the temp cache folder is missing or videoUrl is empty; the click is then
        // dropped with only a log line.
        if (file == null) {
            KLog.w(TAG, "Original Video Error??? $mRecVideoBean");
            return;
        }

        // A non-empty file from an earlier download counts as a cache hit and the click replays at
        // once without network. The replay cannot loop back here because handleShareClick now
        // finds cachedVideoFile present. A file of length 0 is downloaded again.
        if (file.exists() && file.length() > 0) {
            cachedVideoFile = file;
            handleShareClick(clickedView);
            return;
        }

        showProgressDialog();
        // downloadDisposable is kept so the dialog's cancel and onDestroy can stop this download.
        downloadDisposable = DownloadMgr.getIns().downloadWithProgress(videoUrl, file.getAbsolutePath(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDownloadProgress, this::onDownloadError);
    }

    /**
     * Called on the main thread for each FileInfo emission: progress goes to the dialog while the
     * activity is alive, and the emission flagged mIsDone hands its file to onDownloadComplete.
     */
    private void onDownloadProgress(FileInfo fileInfo) throws Exception {
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isDestroyed()) {
            updateProgress(fileInfo.mProgress);
        }

        if (fileInfo.mIsDone) {
            onDownloadComplete(fileInfo.mFile);
        }
    }

    /**
     * The dialog is closed and the retry toast shown only while the activity exists; the error is
     * logged in every case.
     */
    private void onDownloadError(Throwable error) throws Exception {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            dismissDialog();
            NorToast.error(getActivity().getString(R.string.str_video_download_fail_please_retry));
        }
        KLog.error(TAG, "Download Error", error);
    }

    /**
     * Saves the file to the gallery, then replays clickedView; by then cachedVideoFile is set, so
     * the replay shares or shows the saved toast instead of downloading again. A null or missing
     * file ends with an error toast.
     */
    private void onDownloadComplete(File file) {
        dismissDialog();
        if (file != null && file.exists()) {
            cachedVideoFile = file;
            requestStoragePermissionAndSave(file);
            // The replay goes through handleShareClick, not onShareClick, so the storage and
            // fast-click checks are not run again.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    handleShareClick(clickedView);
                }
            }, 300);
            return;
        }

        NorToast.error(getActivity().getString(R.string.str_video_download_fail_please_retry));
        KLog.e(TAG, "Download Error");

    }

    @Override
    public void onVideoReady(File file) {
        super.onVideoReady(file);
        fileReady = true;
    }


    /**
     * Asks for external storage write and read; on grant the file is copied to DCIM and, unless
     * fileReady is set, the saved toast appears. On denial only a no-permission toast shows and
     * nothing is copied.
     */
    private void requestStoragePermissionAndSave(File file) {
        requestTime = System.currentTimeMillis();
        RequestPermissionHelper requestPermissionHelper = new RequestPermissionHelper(this);
        requestPermissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void hasPermission() {
                KLog.i(TAG, "sdcard permission has");
                saveToDcim(file);
                if (!fileReady) {
                    ToastUtil.showToast(R.string.file_is_save_to_gallery);
                }
            }

            @Override
            public void noPermission() {
                KLog.i(TAG, "sdcard permission no");
                ToastUtil.showToast(R.string.no_permission_to_save_dicm);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The copy is done by the IVideoWatermarkService found through ServiceCenter; without a host
     * activity the save stops with an error log.
     */
    private void saveToDcim(File file) {
        if (getActivity() == null) {
            KLog.e(TAG, "saveToDICM() Host Activity is null");
            return;
        }
        ServiceCenter.INSTANCE.getService(IVideoWatermarkService.class).copy2DCIM(file);

    }

    /**
     * Builds "video_" plus the MD5 of videoUrl plus ".mp4" inside the temp cache folder, so each
     * URL maps to one stable name. Returns null when the folder is null or missing or videoUrl is
     * empty; the returned file may not exist yet.
     */
    private File getOriginalVideoFile() {
        File cacheFile = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
        if (cacheFile != null && cacheFile.exists() && !TextUtils.isEmpty(videoUrl)) {
            String fileName = "video_" + MD5.md5(videoUrl) + ".mp4";
            return new File(cacheFile, fileName);
        }
        return null;
    }

    @Override
    protected void releaseResources() {
    }

}
