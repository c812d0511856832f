/*
 * Shared base for the fragment on the edit-result screen: it finds its host activity, asks the
 * system media scanner to index a saved file, and shares a video to Instagram through a
 * watermark-export service. shareToInstagram lazily gets that service, caches the share text and
 * starts an export. The service then reports back through one listener, which shows a reused
 * loading dialog on progress and opens the Instagram share with the cached text on success.
 * onDestroy detaches that listener. Subclasses override the empty onVideoReady and onShareClick
 * hooks.
 */
package com.template.list.edit;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.template.edit.videoeditor.base.app.BaseFragmentWrapper;
import com.template.edit.videoeditor.export.IVideoWatermarkService;
import com.template.list.R;
import com.template.list.edit.stat.ShareReporter;
import com.template.util.BasicConfig;
import com.template.util.DimenConverter;
import com.template.util.RuntimeContext;
import com.template.util.log.MLog;
import com.template.util.share.ShareUtils;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.ProgressLoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.athena.core.service.ServiceCenter;

public abstract class MaterialEditResultBaseFragment extends BaseFragmentWrapper implements MaterialEditResultView {

    /**
     * Set only when the host activity is a MaterialEditResultActivity; under any other host it
     * stays null, so subclasses must null-check it.
     */
    protected MaterialEditResultActivity resultActivity;

    protected String shareText = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof MaterialEditResultActivity) {
            resultActivity = (MaterialEditResultActivity) getActivity();
        }
    }


    /**
     * Empty hook; MaterialEditResultNewActivity calls it with the exported video before it adds
     * the fragment to its layout.
     */
    public void onVideoReady(File file) {
    }

    private boolean resultReady;
    public boolean getResultReady() {
        return resultReady;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void releaseResult() {
        releaseResources();
    }

    boolean pendingSave = false;

    /**
     * Obtained lazily on the first Instagram share and released in onDestroy; showProgressDialog's
     * cancel callback also uses it.
     */
    private IVideoWatermarkService watermarkService;

    /**
     * One dialog reused across progress ticks; its onDismiss callback sets this back to null, so
     * the next show builds a new one.
     */
    private ProgressLoadingDialog progressDialog = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener before dropping the reference stops export callbacks from reaching
        // this fragment after it is destroyed.
        if (watermarkService != null) {
            watermarkService.removeListener(watermarkListener);
            watermarkService = null;
        }
    }

    /**
     * Sends the legacy scan broadcast first, then on KitKat and later also asks
     * MediaScannerConnection for the exact path. Any Throwable, including one from a null
     * getActivity(), is caught and only printed, so the caller carries on.
     */
    public void notifyMediaScanner(File file) {
        try {
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(RuntimeContext.getApplicationContext(),
                        new String[]{file.getAbsolutePath()}, null, null);
            } else {
                getActivity().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The service is bound to the given file only on the first call; later calls reuse that
     * service and export again without rebinding.
     */
    protected void shareToInstagram(File file, final String shareContent) {
        if (watermarkService == null) {
            watermarkService = ServiceCenter.INSTANCE.getService(IVideoWatermarkService.class);
            watermarkService.init(null, file, 0);
            watermarkService.addListener(watermarkListener);
        }

        // The text is cached because the export finishes asynchronously; onSuccess reads it back
        // with getCacheShareContent.
        ShareUtils.cacheShareContent(shareContent);
        watermarkService.exportInsMarkedVideo("");
        ShareReporter.INSTANCE.reportInstagramShare();
    }

    private IVideoWatermarkService.WatermarkListener watermarkListener = new IVideoWatermarkService.WatermarkListener() {

        @Override
        public void onError(Throwable t) {
            dismissProgressDialog();
            ToastUtil.showToast(R.string.share_error);
        }

        @Override
        public void onSuccess(File file) {
            // The dialog is hidden before the activity check so it does not stay on screen when
            // the fragment has lost its activity.
            dismissProgressDialog();
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // only share the file produced by this fragment's export
            if ((watermarkService != null) && (watermarkService.getInsMarkedVideoFile() == file)) {
                ShareUtils.shareVideoToInstagram(activity, ShareUtils.getCacheShareContent(), file.getAbsolutePath());
            }
        }

        @Override
        public void onProgress(int progress) {
            // Called on every progress tick. showProgressDialog reuses the one dialog and shows
            // it only when it is not already added and visible.
            showProgressDialog(R.string.str_loading);
        }

    };

    public void onShareClick(View view) {
    }

    /**
     * Does nothing once the fragment has no activity or is detached. Otherwise it builds a 170 by
     * 100 dp indeterminate dialog on first use, which the back key can cancel but a touch outside
     * cannot.
     */
    private void showProgressDialog(int msgId) {
        if ((getActivity() == null) || isDetached()) {
            return;
        }
        MLog.info("MaterialEditResultBase", "showProgressDialog");
        if (progressDialog == null) {
            ProgressLoadingDialog.Builder builder = new ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 170f))
                    .height(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 100f))
                    .text(getString(msgId))
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .cancelable(true);
            progressDialog = builder.build();

            progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    progressDialog = null;
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog also cancels the running watermark export.
                    watermarkService.cancel();
                }
            });
        }

        // A positive id refreshes the text on a dialog that is being reused.
        if (msgId > 0) {
            progressDialog.setProgressText(getString(msgId));
        }
        if (!progressDialog.isAdded() || !progressDialog.isVisible()) {
            progressDialog.show(this, "SharingDialog");
        }
    }

    /**
     * Calls hide rather than dropping the reference, so the field is cleared only if the dialog's
     * dismiss callback runs.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * The pattern yields a 15-character name: eight date digits, a dash, then six time digits,
     * formatted with the default locale.
     */
    protected String createTimestampName() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
    }
}
