/*
 * Hosts the result screen. start packs the caller's data into intent extras, and initActivity
 * wires the share buttons, reads the extras and finishes when no material item is found in the
 * intent or in the saved state. initActivity also spaces the platform icon row and enables each
 * platform icon according to whether its app is installed. initData attaches
 * MaterialEditNormalResultFragment under a fixed tag, reusing it after recreation, and sets the
 * title. Share clicks pass checks here before handleShareClick gets them, and activity results are
 * passed on to the fragment.
 */
package com.template.list.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.widget.AppActionbar;
import com.template.list.R;
import com.template.util.AppUtils;
import com.template.util.DimenConverter;
import com.template.util.NetworkUtil;
import com.template.util.toast.NorToast;
import com.yy.bi.videoeditor.pojo.GetImageRsp;

import io.reactivex.disposables.CompositeDisposable;
import tv.athena.klog.api.KLog;
import tv.athena.util.ScreenUtils;

/**
 * 结果页Activity
 */
public class MaterialEditResultActivity extends BaseActivityWrapper implements View.OnClickListener {

    public static final String EXTRA_RESULT_TYPE = "ext_result_type"; // 结果页类型
    public static final String EXTRA_DATA_IMG = "ext_img_rsp";
    private static final String EXTRA_DATA_MATERIAL_ITEM = "ext_material_item";
    private static final String EXTRA_DATA_MATERIAL_IS_CLIENT_EDIT = "is_client_edit";
    private static final String EXTRA_DATA_MATERIAL_FROM_FLAG = "from_flag"; // 从哪一页过来的
    /**
     * start does not put this extra, so mVideoPath stays null for intents built there.
     */
    private static final String EXTRA_RESULT_VIDEO_PATH = "ext_video_path";  // 生成完的视频路径
    private static final String EXTRA_RESULT_VIDEO_HASH_TAG = "ext_hash_tag";
    private static final String EXTRA_LIST_DATA_POS = "ext_list_pos";  // 列表中的位置
    private static final String EXTRA_TAB_TYPE = "ext_tab_type";
    public static final String EXTRA_DATA_MOMENT_ID = "ext_moment_id";
    public static final String EXTRA_SHOW_POST = "show_post";//是否发布动态


    private GetImageRsp imageRsp;

    private MaterialEditResultBaseFragment resultFragment; // 结果页

    private MaterialItem materialItem;

    private String mVideoPath; // 视频本地存储路径

    /**
     * These default to true and are set from the installed-app checks at the end of initActivity;
     * onClick uses them to refuse a share.
     */
    protected boolean facebookInstalled = true;
    protected boolean instagramInstalled = true;
    protected boolean whatsappInstalled = true;

    private int resultType = 0; // 结果页类型

    private int mFromFlag = 0; // 从那一页过来的结果页

    private long momentId = -1;

    private boolean isClientEdit = false;

    /**
     * The three platform buttons set this flag and onResume clears it.
     */
    private boolean hasPendingShare = false;

    private CompositeDisposable disposables = new CompositeDisposable();

    private boolean pendingFlag = false;

    /**
     * Opens the screen for a result with the caller's requestCode; imageRsp and item travel as
     * Serializable extras.
     */
    public static void start(Activity from, int resultType, int fromFlag, boolean isClientEdit, long momentId, GetImageRsp imageRsp, MaterialItem item, int position, int requestCode, long hashTagModifyTime, boolean showPost, String tabType) {
        Intent intent = new Intent(from, MaterialEditResultActivity.class);
        intent.putExtra(MaterialEditResultActivity.EXTRA_RESULT_TYPE, resultType);
        intent.putExtra(MaterialEditResultActivity.EXTRA_DATA_MOMENT_ID, momentId);
        intent.putExtra(MaterialEditResultActivity.EXTRA_DATA_IMG, imageRsp);
        intent.putExtra(MaterialEditResultActivity.EXTRA_DATA_MATERIAL_ITEM, item);
        intent.putExtra(MaterialEditResultActivity.EXTRA_DATA_MATERIAL_IS_CLIENT_EDIT, isClientEdit);
        intent.putExtra(MaterialEditResultActivity.EXTRA_DATA_MATERIAL_FROM_FLAG, fromFlag);
        intent.putExtra(MaterialEditResultActivity.EXTRA_RESULT_VIDEO_HASH_TAG, hashTagModifyTime);
        intent.putExtra(MaterialEditResultActivity.EXTRA_LIST_DATA_POS, position);
        intent.putExtra(MaterialEditResultActivity.EXTRA_TAB_TYPE, tabType);
        intent.putExtra(MaterialEditResultActivity.EXTRA_SHOW_POST, showPost);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes results on to the fragment, which hands them to its share helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultFragment != null) {
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_material_edit_result_activity_b;
    }

    /**
     * Hides the menu and shows the title at 20sp in bold.
     */
    @Override
    protected void configureActionbar(AppActionbar appActionbar) {
        super.configureActionbar(appActionbar);
        appActionbar.setMenuVisible(false);
        appActionbar.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        appActionbar.getTitleTv().setTypeface(Typeface.DEFAULT_BOLD);
    }

    View shareInstagramView;

    @Override
    public void initActivity(final Bundle savedInstanceState) {
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_big_btn_container).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_others).setOnClickListener(this);
        shareInstagramView = findViewById(R.id.share_instagram);

        resultType = getIntent().getIntExtra(EXTRA_RESULT_TYPE, 0);
        momentId = getIntent().getLongExtra(EXTRA_DATA_MOMENT_ID, -1);
        imageRsp = (GetImageRsp) getIntent().getSerializableExtra(EXTRA_DATA_IMG);
        materialItem = (MaterialItem) getIntent().getSerializableExtra(EXTRA_DATA_MATERIAL_ITEM);

        // Falls back to the item stored by onSaveInstanceState when the intent no longer has it.
        if (materialItem == null && savedInstanceState != null) {
            materialItem = (MaterialItem) savedInstanceState.getSerializable(EXTRA_DATA_MATERIAL_ITEM);
        }

        // Without a material item the screen shows an error and finishes, and the return skips the
        // rest of the setup.
        if (materialItem == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.e(TAG, "mMaterialItem null");
            finish();
            return;
        }
        setResultType(resultType);
        adjustPlatformSpacing();

        isClientEdit = getIntent().getBooleanExtra(EXTRA_DATA_MATERIAL_IS_CLIENT_EDIT, false);
        mFromFlag = getIntent().getIntExtra(EXTRA_DATA_MATERIAL_FROM_FLAG, 0);
        mVideoPath = getIntent().getStringExtra(EXTRA_RESULT_VIDEO_PATH);

        initFacebookState();
        initWhatsappState();
        initInstagramState();
    }

    /**
     * Icons are spread across the full screen width with an 8dp default margin, starting from at
     * most 3 icons that must fit.
     */
    private void adjustPlatformSpacing() {
        LinearLayout platformContainer = findViewById(R.id.platform_container);
        float screenWidth = ScreenUtils.getScreenWidth(this) * 1.0f;
        float defaultMargin = DimenConverter.dip2px(this, 8.0f);
        distributeSpacing(platformContainer, screenWidth, defaultMargin, 3);
    }

    /**
     * Counts the visible children, with each icon taken as 58dp wide. num grows past maxNum while
     * one more icon plus its margins still fits. If all visible icons fit, the spare width is
     * split into childNum + 1 gaps. If not, num - 0.5 icons are fitted, leaving half an icon
     * showing at the edge, and the spare width is split into num - 1 gaps. In dp units, a 360dp
     * screen with 4 visible icons gives 360 - 58*3.5 = 157 and 157 - 4*8 > 0, so num = 4, and each
     * margin is (360 - 232) / 5 = 25.6.
     */
    private void distributeSpacing(LinearLayout container, float screenWidth, float defaultMargin, int maxNum) {
        int childNum = container.getChildCount();
        int cacheNum = container.getChildCount();
        for(int i = 0;i < cacheNum;i++) {
            View view = container.getChildAt(i);
            if (view.getVisibility() == View.GONE) { // 计算显示的
                childNum--;
            }
        }
        int num = maxNum;
        while (childNum > num) {
            float reserveWidth = screenWidth - DimenConverter.dip2px(this, 58 * (num + 0.5f)); // 预定宽度区域
            int tempNum = num + 1;
            if (reserveWidth - tempNum * defaultMargin > 0) { // 预算空间大于边距 则摆放得下
                num = tempNum;
            } else {
                break;
            }
        }
        float marginStart;
        if (num >= childNum) {
            float reserveWidth = screenWidth - DimenConverter.dip2px(this, 58 * childNum);
            marginStart = reserveWidth / (childNum + 1);
        } else {
            float reserveWidth = screenWidth - DimenConverter.dip2px(this, 58 * (num - 0.5f));
            marginStart = reserveWidth / (num - 1);
        }
        // The margin is written to every child, hidden ones included.
        for(int i = 0,m = container.getChildCount();i < m;i++) {
            View view = container.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMarginStart((int) marginStart);
        }
    }

    /**
     * Stores the material item so that initActivity can recover it after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_DATA_MATERIAL_ITEM, materialItem);
    }

    /**
     * Looking the fragment up by tag first means a recreated activity reuses the restored fragment
     * instead of adding a second one; commitAllowingStateLoss lets the add go through even after
     * the state has been saved.
     */
    @Override
    public void initData() {
        resultFragment = (MaterialEditResultBaseFragment) getSupportFragmentManager().findFragmentByTag("MaterialContainerFragment");
        if (resultFragment == null) {
            resultFragment = MaterialEditNormalResultFragment.newInstance(momentId, imageRsp, materialItem, mFromFlag);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.header_layout, resultFragment, "MaterialContainerFragment")
                    .commitAllowingStateLoss();
        }
        setTitleText(materialItem != null ? materialItem.biName : "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasPendingShare) {
            hasPendingShare = false;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Each platform button sets hasPendingShare before its installed check. Facebook also needs a
     * network type other than -1. The others and link buttons go straight to the fragment.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.share_facebook) {
            hasPendingShare = true;
            if (!facebookInstalled) {
                NorToast.error(getString(R.string.str_facebook_is_not_installed));
                return;
            }
            if (NetworkUtil.getNetWorkType() == -1) { // -1 表示没有网络
                NorToast.error(R.string.net_null);
                return;
            }
            if (resultFragment != null) {
                resultFragment.handleShareClick(v);
            }
        } else if (id == R.id.share_whatsapp) {
            hasPendingShare = true;
            if (!whatsappInstalled) {
                NorToast.error(getString(R.string.str_whatsapp_is_not_installed));
                return;
            }
            if (resultFragment != null) {
                resultFragment.handleShareClick(v);
            }
        } else if (id == R.id.share_instagram) {
            hasPendingShare = true;
            if (!instagramInstalled) {
                NorToast.error(getString(R.string.str_instagram_is_not_installed));
                return;
            }

            if (resultFragment != null) {
                resultFragment.handleShareClick(v);
            }
        } else if (id == R.id.share_others) {
            if (resultFragment != null) {
                resultFragment.handleShareClick(v);
            }
        } else if (id == R.id.share_link) {
            if (resultFragment != null) {
                resultFragment.handleShareClick(v);
            }
        }
    }

    @Override
    protected void onNavigateBack() {
        onBackPressed();
    }

    /**
     * Releases the fragment's result only when getResultReady reports it is ready, then goes back
     * as normal.
     */
    @Override
    public void onBackPressed() {
        if (resultFragment != null && resultFragment.getResultReady()) {
            resultFragment.releaseResult();
        }
        super.onBackPressed();
    }

    /**
     * The installed check enables or disables the icon view, and the flag it sets also gates the
     * share click.
     */
    private void initFacebookState() {
        facebookInstalled = AppUtils.appInstalled("com.facebook.katana", 0);
        findViewById(R.id.facebook_iv).setEnabled(facebookInstalled);
    }

    private void initWhatsappState() {
        whatsappInstalled = AppUtils.appInstalled("com.whatsapp", 0);
        findViewById(R.id.whatsapp_iv).setEnabled(whatsappInstalled);
    }

    private void initInstagramState() {
        instagramInstalled = AppUtils.appInstalled("com.instagram.android", 0);
        findViewById(R.id.instagram_iv).setEnabled(instagramInstalled);
    }

    private void setResultType(int resultType) {

    }

    public interface ResultCallback {
    }
}
