/*
 * Result screen shown after a template video is exported; it hosts a
 * MaterialServerPostResultFragment and a row of share buttons. launchLocalVideoResult packs the
 * template item and paths into intent extras. initActivity reads them back, checks which share
 * apps are installed and styles the big share button. initData then creates and attaches the
 * fragment. Each click checks the app and network, hands the view to the fragment's onShareClick
 * and sends a statistics event. onResume counts completed share attempts and may show a rating or
 * guide dialog.
 */
package com.template.list.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.widget.AppActionbar;
import com.template.list.R;
import com.template.list.edit.event.EditResultExitEvent;
import com.template.list.edit.guide.NoizzGpGuideDialog;
import com.template.list.edit.guide.RateGuideDialog;
import com.template.util.AppConfigSpeedUpHelper;
import com.template.util.AppUtils;
import com.template.util.NetworkUtil;
import com.template.util.pref.SharedPrefUtils;
import com.template.util.share.PlatformDef;
import com.template.util.toast.NorToast;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import tv.athena.core.message.MessageCenter;
import tv.athena.klog.api.KLog;

public class MaterialEditResultNewActivity extends BaseActivityWrapper implements View.OnClickListener {

    /**
     * Intent and saved-state keys. launchLocalVideoResult never puts EXT_FROM, so on that path
     * mFrom keeps its default of 1.
     */
    private static final String EXT_MATERIAL_ITEM = "ext_material_item";
    private static final String EXT_IS_CLIENT_EDIT = "is_client_edit";
    private static final String EXT_FROM = "ext_from";
    public static final String EXT_IMAGE_PATHS = "ext_image_paths";
    public static final String EXT_CHOSEN_VIDEO_PATH = "ext_chosen_video_path";
    private static final String EXT_FROM_FLAG = "from_flag";
    private static final String EXT_VIDEO_PATH = "ext_video_path";
    private static final String EXT_HASH_TAG = "ext_hash_tag";
    private static final String EXT_LIST_POS = "ext_list_pos";
    private static final String EXT_JSON = "ext_extjson";
    private static final String EXT_TAB_TYPE = "ext_tab_type";

    private MaterialItem materialItem;

    private MaterialEditResultBaseFragment contentFragment;

    private View shareBigButton;

    /**
     * These start true and are overwritten by the check methods in initActivity before any click
     * can be handled.
     */
    protected boolean facebookInstalled = true;
    protected boolean instagramInstalled = true;
    protected boolean whatsappInstalled = true;

    private String mVideoPath;
    private List<String> imagePaths;
    private String chosenVideoPath;
    private int mFrom = 1;
    private int mFromFlag = 0;
    private long hashTag = 0;
    private String extJson = "{}";
    private String tabType = "";      // 模板所在列表页tab类型
    /**
     * Set by the Facebook, WhatsApp, Instagram and big-button branches of onClick; read and
     * cleared in the next onResume.
     */
    private boolean hasShared = false;


    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.bi_material_edit_result_new_activity;
    }

    @Override
    protected void configureActionbar(AppActionbar actionbar) {
        super.configureActionbar(actionbar);
        // With the back arrow hidden, the screen can be left only by the Exit text or the system
        // back key.
        actionbar.setBackVisible(false);
        // Exit finishes the screen and then posts an EditResultExitEvent through MessageCenter.
        actionbar.addRightText(getString(R.string.exit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialEditResultNewActivity.this.finish();
                MessageCenter.INSTANCE.post(new EditResultExitEvent());
            }
        });
        // Styles the Exit label only if it is the first child of the right layout and is a
        // TextView; otherwise the label keeps its default look.
        if (actionbar.getRight1Layout().getChildCount() > 0 && actionbar.getRight1Layout().getChildAt(0) != null
                && actionbar.getRight1Layout().getChildAt(0) instanceof TextView) {
            TextView text = (TextView) actionbar.getRight1Layout().getChildAt(0);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    //启动方法
    public static void launchLocalVideoResult(Activity activity,
                                              MaterialItem materialItem,
                                              int fromFlag,
                                              String tempVideoPath,
                                              int listPos,
                                              List<String> imagePaths,
                                              String chosenVideoPath,
                                              int requestCode,
                                              long hashTag,
                                              String extJson,
                                              boolean isClientEdit,
                                              String tabType) {
        // A null item is logged and nothing is started, so the caller receives no result for
        // requestCode.
        if (materialItem == null) {
            KLog.e("MaterialEditResultNewActivity", "launchLocalVideoResult error null == item");
            return;
        }
        Intent intent = new Intent(activity, MaterialEditResultNewActivity.class);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_IS_CLIENT_EDIT, true);
        intent.putExtra(EXT_FROM_FLAG, fromFlag);
        intent.putExtra(EXT_VIDEO_PATH, tempVideoPath);
        intent.putExtra(EXT_HASH_TAG, hashTag);
        intent.putExtra(EXT_LIST_POS, listPos);
        // Copied into an ArrayList so initActivity can read it back with getStringArrayListExtra.
        intent.putExtra(EXT_IMAGE_PATHS, new ArrayList<>(imagePaths));
        intent.putExtra(EXT_CHOSEN_VIDEO_PATH, chosenVideoPath);
        intent.putExtra(EXT_JSON, extJson);
        intent.putExtra(EXT_TAB_TYPE, tabType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment, because results from activities the fragment
        // starts arrive here first.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_big_btn_container).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_others).setOnClickListener(this);

        // The intent is tried first and saved state second. If both lack the item, the screen
        // shows an error toast and finishes without reading the other extras.
        materialItem = (MaterialItem) getIntent().getSerializableExtra(EXT_MATERIAL_ITEM);
        if (materialItem == null && savedInstanceState != null) {
            materialItem = (MaterialItem) savedInstanceState.getSerializable(EXT_MATERIAL_ITEM);
        }
        if (materialItem == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.e("MaterialEditResultNewActivity", "mMaterialItem null");
            finish();
            return;
        }
        materialItem = (MaterialItem) getIntent().getSerializableExtra(EXT_MATERIAL_ITEM);
        if (materialItem == null && savedInstanceState != null) {
            materialItem = (MaterialItem) savedInstanceState.getSerializable(EXT_MATERIAL_ITEM);
        }
        if (materialItem == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.e("MaterialEditResultNewActivity", "mMaterialItem null");
            finish();
            return;
        }
        // Missing extras fall back to these defaults: hashTag 0, mFrom 1, mFromFlag 0. extJson
        // becomes null when absent, while tabType is replaced only when its extra exists, so it
        // otherwise stays "".
        hashTag = getIntent().getLongExtra(EXT_HASH_TAG, 0);
        mVideoPath = getIntent().getStringExtra(EXT_VIDEO_PATH);
        if (getIntent().hasExtra(EXT_TAB_TYPE)) {
            tabType = getIntent().getStringExtra(EXT_TAB_TYPE);
        }
        imagePaths = getIntent().getStringArrayListExtra(EXT_IMAGE_PATHS);
        chosenVideoPath = getIntent().getStringExtra(EXT_CHOSEN_VIDEO_PATH);
        mFrom = getIntent().getIntExtra(EXT_FROM, 1);
        mFromFlag = getIntent().getIntExtra(EXT_FROM_FLAG, 0);
        extJson = getIntent().getStringExtra(EXT_JSON);
        // The install checks must run before initDefaultShareButton, which reads whatsappInstalled
        // to pick the button's background.
        checkFacebookInstalled();
        checkWhatsappInstalled();
        checkInstagramInstalled();
        initDefaultShareButton();
    }

    //分享按钮显示
    private void initDefaultShareButton() {
        KLog.i("MaterialEditResultNewActivity", "share default order");
        shareBigButton = findViewById(R.id.share_big_btn_container);
        TextView shareBigTv = findViewById(R.id.share_big_text);
        shareBigButton.setTag(PlatformDef.WhatsApp);
        findViewById(R.id.share_whatsapp).setVisibility(View.GONE);
        if (whatsappInstalled) {
            shareBigTv.setBackgroundResource(R.drawable.bg_button_whatsapp);
        } else {
            shareBigTv.setBackgroundResource(R.drawable.bg_button_disable);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a recreated activity can recover the item in initActivity when the intent does
        // not carry it.
        outState.putSerializable(EXT_MATERIAL_ITEM, materialItem);
    }

    @Override
    public void initData() {
        // pos is 0 when there is no intent and -1 when the intent lacks EXT_LIST_POS; the value is
        // passed on to the fragment.
        int pos = 0;
        if (getIntent() != null) {
            pos = getIntent().getIntExtra(EXT_LIST_POS, -1);
        }
        contentFragment = MaterialServerPostResultFragment.newInstance(materialItem, mFromFlag, mVideoPath, pos);
        // Called before the fragment is added, so onVideoReady runs while the fragment has no host
        // activity yet.
        contentFragment.onVideoReady(new File(mVideoPath));
        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        fm.beginTransaction().add(R.id.header_layout, contentFragment, "MaterialContainerFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The counter goes up once per resume after a share click, even when the promote flag is
        // off. With the default limit of 1: the first share makes the count 1, which equals the
        // limit, so the rating dialog shows unless the user already went to the store. The second
        // share makes it 2, above the limit, so the guide dialog shows on that resume and every
        // later one.
        int firstShareSuccessCount = SharedPrefUtils.getInt(R.string.pref_key_first_share_success_time, 0);
        if (hasShared) {
            hasShared = false;
            SharedPrefUtils.put(R.string.pref_key_first_share_success_time,
                    ++firstShareSuccessCount);

            if(!AppConfigSpeedUpHelper.INSTANCE.getBoolean(
                    "shell_show_promote", false)) {
                return;
            }

            int cnt =  AppConfigSpeedUpHelper.INSTANCE.getInt("shell_share_dialog_limit_count", 1);
            if (firstShareSuccessCount == cnt) {
                boolean hasGoToGp = SharedPrefUtils.getBoolean(R.string.pref_key_has_go_to_gp, false);
                if (!hasGoToGp) {
                    new RateGuideDialog().show(getSupportFragmentManager(), "rate dialog");
                }
            } else if (firstShareSuccessCount > cnt) {
                new NoizzGpGuideDialog().show(getSupportFragmentManager(), "noizz guide dialog");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onClick(View v) {

        boolean isShareButton = false;
        String platform = null;
        if (v.getId() == R.id.share_big_btn_container) {
            // Only the WhatsApp tag is set in this class; the Facebook and Instagram branches
            // handle other tags. An unmatched tag leaves platform null but the click still
            // proceeds.
            PlatformDef tag = (PlatformDef) shareBigButton.getTag();
            if (tag == PlatformDef.Facebook) {
                if (!facebookInstalled) {
                    NorToast.error(getString(R.string.str_facebook_is_not_installed));
                    return;
                }
                platform = "facebook";
            } else if (tag == PlatformDef.WhatsApp) {
                if (!whatsappInstalled) {
                    NorToast.error(getString(R.string.str_whatsapp_is_not_installed));
                    return;
                }
                platform = "whatsapp";
            } else if (tag == PlatformDef.Instagram) {
                if (!instagramInstalled) {
                    NorToast.error(getString(R.string.str_instagram_is_not_installed));
                    return;
                }
                platform = "instagram";
            }

            // On this path hasShared is set after the install check but before the network check,
            // so an offline click still counts as a share in onResume.
            hasShared = true;
            //检测网络状态
            if (NetworkUtil.getNetWorkType() == -1) {
                NorToast.error(R.string.net_null);
                return;
            }
            if (contentFragment != null) {
                contentFragment.onShareClick(shareBigButton);
            }
            isShareButton = true;
        } else if (v.getId() == R.id.share_facebook) {
            // Here hasShared is set before the install check, so even a click refused for a
            // missing app is counted.
            hasShared = true;
            platform = "facebook";
            if (!facebookInstalled) {
                NorToast.error(getString(R.string.str_facebook_is_not_installed));
                return;
            }
            if (NetworkUtil.getNetWorkType() == -1) {
                NorToast.error(R.string.net_null);
                return;
            }
            if (contentFragment != null) {
                contentFragment.onShareClick(v);
            }
            isShareButton = true;
        } else if (v.getId() == R.id.share_whatsapp) {
            // This branch has no network check, so the fragment is called even when offline.
            hasShared = true;
            platform = "whatsapp";
            if (!whatsappInstalled) {
                NorToast.error(getString(R.string.str_whatsapp_is_not_installed));
                return;
            }
            if (contentFragment != null) {
                contentFragment.onShareClick(v);
            }
            isShareButton = true;
        } else if (v.getId() == R.id.share_instagram) {
            hasShared = true;
            platform = "instagram";
            if (!instagramInstalled) {
                NorToast.error(getString(R.string.str_instagram_is_not_installed));
                return;
            }
            if (contentFragment != null) {
                contentFragment.onShareClick(v);
            }
            isShareButton = true;
        } else if (v.getId() == R.id.share_others) {
            // Neither "others" nor "copy_link" sets hasShared, so these clicks never advance the
            // share counter.
            platform = "others";
            if (contentFragment != null) {
                contentFragment.onShareClick(v);
            }
            isShareButton = true;
        } else if (v.getId() == R.id.share_link) {
            platform = "copy_link";
            if (contentFragment != null) {
                contentFragment.onShareClick(v);
            }
            isShareButton = true;
        }
        KLog.i("MaterialEditResultNewActivity","click platfrom: " + platform);
        //点击事件打点
        if (isShareButton && materialItem != null) {
            int pos = getIntent().getIntExtra(EXT_LIST_POS, -1);
            Property property = new Property();
            property.putString("key1", materialItem.biId);
            property.putString("key2", String.valueOf(pos));
            property.putString("key3", materialItem.dispatchId);
            property.putString("key4", materialItem.strategy);
            property.putString("key5", String.valueOf(materialItem.score));
            property.putString("key6", platform);

            property.putString("key7", materialItem.getSourceFromStatistic());
            // aiType 0 maps to "1", aiType 3 to "6", and any other value to "4".
            property.putString("key8", materialItem.aiType == 0 ?
                    "1" : materialItem.aiType == 3 ?
                    "6" : "4");// 模板类型
            property.putString("key9", String.valueOf(materialItem.sourceFrom));
            property.putString("key10", "0");
            property.putString("key11", tabType);     // 模板所在列表页tab类型
            property.putString("key12", materialItem.isMvMaster() ? "1" : "0");     // 是否动态MV模板
            property.putString("key13", "1");
            // Sends a count event with the properties key1 to key13.
            HiidoSDK.instance().reportTimesEvent(0, "13901", "0009", property);
        }
    }

    @Override
    protected void onNavigateBack() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // The fragment's back hook runs only once it reports its result ready, and its return
        // value is ignored. The activity's own back handling always follows.
        if (contentFragment != null && contentFragment.getResultReady()) {
            contentFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * 检测FB是否安装
     */
    private void checkFacebookInstalled() {
        // Looks up the package with flag 0; the icon's enabled state mirrors the result, and the
        // null check skips layouts without that icon.
        facebookInstalled = AppUtils.appInstalled("com.facebook.katana", 0);
        ImageView iv = findViewById(R.id.facebook_iv);
        if (null != iv) {
            iv.setEnabled(facebookInstalled);
        }
    }


    /**
     * 检测Whatsapp是否安装
     */
    private void checkWhatsappInstalled() {
        // Same pattern as checkFacebookInstalled. initDefaultShareButton also reads this result
        // for the big button.
        whatsappInstalled = AppUtils.appInstalled("com.whatsapp", 0);
        ImageView iv = findViewById(R.id.whatsapp_iv);
        if (null != iv) {
            iv.setEnabled(whatsappInstalled);
        }
    }


    /**
     * 检测Instagram是否安装
     */
    private void checkInstagramInstalled() {
        // Same pattern for Instagram; the result decides whether the Instagram branch in onClick
        // proceeds or shows a toast.
        instagramInstalled = AppUtils.appInstalled("com.instagram.android", 0);
        ImageView iv = findViewById(R.id.instagram_iv);
        if (null != iv) {
            iv.setEnabled(instagramInstalled);
        }
    }
}
