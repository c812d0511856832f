/*
 * Shows the edited result image and copies it into the material-result cache folder, so that the
 * share buttons have a file to send. initData reads the image response and material item from the
 * arguments. A network URL is downloaded by FileLoader, and onLoadingComplete then previews it
 * and, when saveAfterDownload is set, passes it to saveToDcim. Any other non-empty value is
 * treated as a local path, previewed with Glide and saved at once. saveToDcim sets savedFile,
 * which handleShareClick needs for every platform; if it is missing, the download is started
 * again. Storage permission uses request code 2, and a grant calls saveToDcim again with
 * localFile.
 */
package com.template.list.edit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.template.edit.videoeditor.media.IImageService;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;
import com.template.util.AppCacheFileUtil;
import com.template.util.BitmapUtil;
import com.template.util.FileUtil;
import com.template.util.MD5;
import com.template.util.PermissionCheckUtil;
import com.template.util.ResourceUtil;
import com.template.util.fileloader.FileLoader;
import com.template.util.fileloader.FileLoadingListener;
import com.template.util.share.FaceBookShareUtils;
import com.template.util.share.OthersShareUtils;
import com.template.util.share.ShareUtils;
import com.template.util.thread.TaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.widget.ImageLoadErrorLayout;
import com.template.util.xml.CommonUtils;
import com.yy.bi.videoeditor.pojo.GetImageRsp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tv.athena.core.service.ServiceCenter;
import tv.athena.klog.api.KLog;

/**
 * 结果页
 */
public class MaterialEditNormalResultFragment extends MaterialEditResultBaseFragment implements View.OnClickListener, FileLoadingListener {

    private static final String TAG = "MaterialEditNormalResultFragment";

    /**
     * Argument keys for the serialized image response and material item; they use the same strings
     * as the activity's intent extras.
     */
    private static final String EXTRA_DATA_IMG = "ext_img_rsp";
    private static final String EXTRA_DATA_MATERIAL_ITEM = "ext_material_item";

    /**
     * Set when a copy starts, so that later saveToDcim calls (from initData, the permission grant
     * and download completion) return early; only a failed copy clears it.
     */
    private boolean isSaving = false;

    ImageView previewImage;

    ImageLoadErrorLayout loadFailLayout;

    /**
     * Lives in the hosting activity's layout, not in the fragment's view, and shows the save
     * success or failure text.
     */
    private TextView shareTipsView;

    /**
     * Set only when imageUrl is a network URL; onClick does nothing while it is null.
     */
    @Nullable
    private Uri imageUri;

    /**
     * Taken from GetImageRsp.url; it holds either a network URL or a local file path.
     */
    @Nullable
    private String imageUrl;
    /**
     * The file being shown, either the download target or the local path itself; saveToDcim copies
     * it and onDestroy deletes it.
     */
    private File localFile;
    /**
     * The copy in the result-image cache; it must be non-null and must exist before any share goes
     * out.
     */
    private File savedFile;
    FaceBookShareUtils faceBookShareUtils;

    /**
     * Filled from the decoded bounds in saveToDcim; both stay 0 until the first copy attempt.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Kept by downloadImage so that onLoadingComplete knows whether to copy, because the listener
     * callback does not carry this flag.
     */
    private boolean saveAfterDownload = false;
    private String tempName = null;

    /**
     * "from_flag" and "ext_moment_id" use the same key strings as the activity's extras; the image
     * and item must be Serializable because they go in through putSerializable.
     */
    public static MaterialEditNormalResultFragment newInstance(long momentId, GetImageRsp imageRsp, MaterialItem item, int fromFlag) {
        MaterialEditNormalResultFragment fragment = new MaterialEditNormalResultFragment();
        Bundle args = new Bundle();
        args.putInt("from_flag", fromFlag);
        args.putLong("ext_moment_id", momentId);
        args.putSerializable(EXTRA_DATA_IMG, imageRsp);
        args.putSerializable(EXTRA_DATA_MATERIAL_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_normal_result_fragment;
    }

    /**
     * Releases the share helper, then schedules deletion of localFile on a pool thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (faceBookShareUtils != null) {
            faceBookShareUtils.onDestroy();
        }
        deleteCachedFile(localFile);
    }

    /**
     * The tips view is looked up through getActivity(), so the activity's content view must
     * already be set when this runs.
     */
    @Override
    protected void initView() {
        previewImage = findView(R.id.preview_pic_sdv);
        loadFailLayout = findView(R.id.load_fail_layout);
        faceBookShareUtils = new FaceBookShareUtils(getActivity());
        Activity activity = getActivity();
        shareTipsView = activity.findViewById(R.id.share_tips_tv);

        previewImage.setOnClickListener(this);

    }

    @Override
    public void initData() {
        GetImageRsp imageRsp = (GetImageRsp) getArguments().getSerializable(EXTRA_DATA_IMG);
        MaterialItem item = (MaterialItem)getArguments().getSerializable(EXTRA_DATA_MATERIAL_ITEM);

        // shareText later becomes the prefix of the saved file's name in buildFileName.
        if (item != null) {
            shareText = item.biName;
        }

        if (imageRsp != null) {
            imageUrl = imageRsp.url;
        }

        // A network URL is downloaded and then copied; any other non-empty value is used as a
        // local file; an empty or null URL leaves the preview blank.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            imageUri = Uri.parse(imageUrl);
            downloadImage(imageUrl, true);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                    .load(imageUrl)
                    .fitCenter()
                    .into(previewImage);
            localFile = new File(imageUrl);
            saveToDcim(localFile);
        }
        // Asks for storage permission early if it is missing; the result is ignored here and
        // handled in onRequestPermissionsResult.
        checkStoragePermission();
    }

    @Override
    protected void initListener() {
        // Retry hides the error layout and downloads the same URL again, with the copy enabled.
        loadFailLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorLayout();
                showLoading();
                downloadImage(imageUrl, true);
            }
        });
    }

    /**
     * Returns before showing loading when the URL is empty; otherwise the target file name is the
     * MD5 of the URL inside the temp cache, so the same URL always maps to the same path.
     */
    private void downloadImage(String url, boolean saveAfterDownload) {
        KLog.i(TAG, "doDownloadImage %s %b", url, saveAfterDownload);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.saveAfterDownload = saveAfterDownload;
        showLoading();
        File cacheFile = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP);
        String tempName = MD5.md5(url);
        String saveName = new File(cacheFile, tempName).getAbsolutePath();
        // The outcome arrives through this fragment's FileLoadingListener callbacks,
        // onLoadingComplete or onLoadingFailed.
        FileLoader.instance.downloadFile(saveName, url, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2 is the request code used by both checkSdPermission calls. A grant saves the image
        // already at hand, and a denial only shows a toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (localFile != null) {
                    saveToDcim(localFile);
                }
            } else {
                NorToast.error(R.string.str_sdcard_permission_tips);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (faceBookShareUtils != null) {
            faceBookShareUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_pic_sdv) {
            if (!checkStoragePermission()) {
                return;
            }
            if (imageUri != null) {
                float imageRatio = 0;
                if (imageWidth > 0 && imageHeight > 0) {
                    imageRatio = (float) imageWidth / (float) imageHeight;
                    int measuredWidth = v.getMeasuredWidth();
                    int measuredHeight = v.getMeasuredHeight();
                    if (imageRatio > (float) measuredWidth / (float) measuredHeight) {
                        int vHeight = (int) (measuredWidth / imageRatio);
                        int marginY = (measuredHeight - vHeight) / 2;
                    } else {
                        int vWidth = (int) (measuredHeight * imageRatio);
                        int marginX = (measuredWidth - vWidth) / 2;
                    }
                    return;
                }
                int measuredWidth = v.getMeasuredWidth();
                int measuredHeight = v.getMeasuredHeight();
            }
        }
    }

    /**
     * The order of checks is: storage permission, then a 1000 ms fast-click guard, then a
     * per-button branch that shares savedFile if the copy exists, or shows a toast and retries the
     * download.
     */
    @Override
    public void handleShareClick(View v) {
        if (!checkStoragePermission()) {
            return;
        }
        if(CommonUtils.isFastClick(1000)){
            return;
        }
        int id = v.getId();
        if (id == R.id.share_facebook) {
            if (savedFile != null && savedFile.exists()) {
                shareToFacebook(savedFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                reloadImage();
            }
        } else if (id == R.id.share_whatsapp) {
            if (savedFile != null && savedFile.exists()) {
                shareToWhatsapp(savedFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                reloadImage();
            }
        } else if (id == R.id.share_instagram) {
            if (savedFile != null && savedFile.exists()) {
                shareToInstagram(savedFile, "");
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                reloadImage();
            }
        } else if (id == R.id.share_others) {
            if (savedFile != null && savedFile.exists()) {
                shareToOthers(savedFile.getAbsolutePath());
            } else {
                NorToast.text(R.string.str_load_fail_and_click_to_refresh);
                reloadImage();
            }
        }
    }

    /**
     * Only network URLs are downloaded again; for a local-path image a missing copy gets only the
     * toast.
     */
    private void reloadImage() {
        if (URLUtil.isNetworkUrl(imageUrl)) {
            imageUri = Uri.parse(imageUrl);
            downloadImage(imageUrl,true);
        }
    }

    private FaceBookShareUtils.FaceBookShareListener faceBookShareListener =  new FaceBookShareUtils.FaceBookShareListener() {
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
     * setBounds is needed because setCompoundDrawables draws the drawable with whatever bounds it
     * already has.
     */
    private void showSaveSuccess() {
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.icon_had_verified_phone);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        shareTipsView.setCompoundDrawables(drawable, null, null, null);
        shareTipsView.setText(R.string.file_is_save_to_gallery);
    }

    private void showSaveFailure() {
        shareTipsView.setText(R.string.str_save_image_fail);
    }

    /**
     * checkSdPermission with code 2 asks for the permission when it is absent, and the grant later
     * calls back here with localFile. After the null, missing-file and isSaving checks, the method
     * decodes only the bounds to get the image size and copies the file under buildFileName into
     * the result-image cache. savedFile is assigned only after the copy succeeds, and then the
     * media scanner is notified about the file and its folder.
     */
    private void saveToDcim(File saveFile) {
        KLog.i(TAG, "saveToDICM %s", saveFile);
        if (getActivity() != null) {
            if (PermissionCheckUtil.checkSdPermission(getActivity(), this, 2)) {
                if (saveFile == null || !saveFile.exists()) {
                    NorToast.error(R.string.str_save_image_fail);
                    return;
                }
                if (isSaving) {
                    return;
                }
                isSaving = true;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth and outHeight without loading any pixels into
                // memory.
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(saveFile.getAbsolutePath(), bitmapOptions);
                imageWidth = bitmapOptions.outWidth;
                imageHeight = bitmapOptions.outHeight;
                String fileName = buildFileName(saveFile);
                File cacheFile = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.MATERIAL_RESULT_IMAGE);
                File forSave = new File(cacheFile, fileName);
                KLog.d(TAG, "saved file " + forSave);
                try {
                    FileUtil.copyFile(saveFile, forSave);
                    savedFile = forSave;
                    notifyMediaScanner(forSave);
                    notifyMediaScanner(cacheFile);
                    showSaveSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    showSaveFailure();
                    // Clearing the flag after a failure lets a later call, such as a retry or the
                    // permission grant, try the copy again.
                    isSaving = false;
                }
            }
        }
    }

    /**
     * The name is shareText, or a fixed prefix when shareText is empty, then "_", then
     * createTimestampName(), then "." and BitmapUtil's type for the source; for example, shareText
     * "Cat" gives "Cat_<timestamp>.<type>".
     */
    private String buildFileName(File source) {
        return (TextUtils.isEmpty(shareText) ? "biugo" : shareText) + "_" + createTimestampName() + "." + BitmapUtil.getImageType(source.getAbsolutePath());
    }

    /**
     * 检查权限
     *
     * @return true 代表有权限
     */
    private boolean checkStoragePermission() {
        // Uses the same request code as saveToDcim, so a grant from either call is handled in
        // onRequestPermissionsResult.
        return PermissionCheckUtil.checkSdPermission(getActivity(), this, 2);
    }

    @Override
    public void onLoadingStarted(String url) {
    }

    /**
     * The isActive check skips view updates once the fragment is no longer active; otherwise the
     * retry layout and the failure tip are shown.
     */
    @Override
    public void onLoadingFailed(String url, String reason) {
        if (!isActive()) return;
        hideLoading();
        showErrorLayout();
        showSaveFailure();
    }

    @Override
    public void onLoadingProgressUpdate(String url, int progress) {

    }

    /**
     * localFile is replaced with the downloaded path. Without an IImageService the preview stays
     * empty, but the copy still runs when saveAfterDownload is set.
     */
    @Override
    public void onLoadingComplete(String url, String savedPath) {
        KLog.i(TAG, "onLoadingComplete %s %s %b", url, savedPath, isActive());
        if (!isActive()) return;
        hideLoading();
        hideErrorLayout();
        localFile = new File(savedPath);
        IImageService imageService = ServiceCenter.INSTANCE.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(localFile.getAbsolutePath(), previewImage, 0, -1);
        }
        if (saveAfterDownload) {
            saveToDcim(localFile);
        }
    }

    private void showErrorLayout() {
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorLayout() {
        loadFailLayout.setVisibility(View.GONE);
    }

    protected void shareToFacebook(String path) {
        if (getActivity() == null) {
            return;
        }
        faceBookShareUtils.sharePic(path, faceBookShareListener);
    }

    protected void shareToWhatsapp(String path) {
        if (getActivity() == null) {
            return;
        }
        ShareUtils.shareVideoWhatsapp(getActivity(), path);
    }

    /**
     * Builds an ACTION_SEND image intent with a content Uri from ShareUtils.getFileUri and a read
     * grant; the exclusion list leaves out the three apps that have their own buttons.
     */
    protected void shareToOthers(String path) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> blackList = new ArrayList<>();
        blackList.add("com.facebook.katana");
        blackList.add("com.instagram.android");
        blackList.add("com.whatsapp");
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        Uri uri = ShareUtils.getFileUri(getActivity(), path);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        OthersShareUtils.share(getActivity(), share, blackList);
    }

    /**
     * Returns early when localFile is null or absent; otherwise the delete runs on a pool thread,
     * so the file I/O stays off the main thread.
     */
    private void deleteCachedFile(final File file) {
        if (localFile == null || !localFile.exists()) {
            return;
        }
        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(file);
            }
        });
    }
}
