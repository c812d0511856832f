/*
 * Inflates material_edit_btn_item and switches between a single submit button and a pair of
 * watermark and no-watermark buttons. Taps on the submit views and on each half of the pair are
 * forwarded to one of three listeners the host sets; they are read at tap time, so they can be set
 * or replaced after construction. setState picks the mode, text and left icon from a state code,
 * and setSubmitText supplies the text several states reuse.
 */
package com.template.list.edit;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.template.list.R;
import com.template.util.DensityUtils;

import java.util.Locale;

import tv.athena.config.manager.AppConfig;

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    public View submitView = null;
    public TextView submitTextView = null;
    public TextView priceTextView = null;

    private View waterContainer;
    private View waterButton, noWaterButton;
    private TextView waterTextView, waterSubTextView;
    private TextView noWaterTextView, noWaterSubTextView;
    private View.OnClickListener waterClickListener;
    private View.OnClickListener noWaterClickListener;

    private View.OnClickListener submitClickListener;
    /**
     * Last code given to setState; starts at SUBMIT_STATE_DEFAULT.
     */
    private int submitState = SUBMIT_STATE_DEFAULT;
    /**
     * Text saved by setSubmitText and reused by the UNLOCK, PAID_A and default branches of
     * setState; null until setSubmitText is called.
     */
    private String submitText;

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTextView = findViewById(R.id.submit_tv);
        priceTextView = findViewById(R.id.del_price);
        waterContainer = findViewById(R.id.submit_water_container);
        waterButton = findViewById(R.id.submit_water_btn);
        noWaterButton = findViewById(R.id.submit_no_water_btn);
        waterTextView = findViewById(R.id.submit_water_tv);
        noWaterTextView = findViewById(R.id.submit_no_water_tv);
        waterSubTextView = findViewById(R.id.submit_water_sub_tv);
        noWaterSubTextView = findViewById(R.id.submit_no_water_sub_tv);

        priceTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        priceTextView.getPaint().setAntiAlias(true);//抗锯齿
        // The price stays hidden until a caller shows it, and setBuyMode(false) hides it again.
        priceTextView.setVisibility(View.GONE);

        // The price, text and container views share one handler, so a tap on any of them reaches
        // submitClickListener with the tapped view as its argument.
        priceTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // The proxies are already assigned here because Java runs field initializers before the
        // constructor body that calls init.
        waterButton.setOnClickListener(waterClickProxy);
        waterTextView.setOnClickListener(waterClickProxy);
        waterSubTextView.setOnClickListener(waterClickProxy);
        noWaterButton.setOnClickListener(noWaterClickProxy);
        noWaterTextView.setOnClickListener(noWaterClickProxy);
        noWaterSubTextView.setOnClickListener(noWaterClickProxy);

    }

    @Override
    public void onClick(View v) {
        if (submitClickListener != null) {
            submitClickListener.onClick(v);
        }
    }

    /**
     * Reads waterClickListener on each tap, so a null listener makes the tap a no-op and a later
     * setWaterListener takes effect without rebinding.
     */
    private View.OnClickListener waterClickProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (waterClickListener != null) {
                waterClickListener.onClick(v);
            }
        }
    };

    private View.OnClickListener noWaterClickProxy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (noWaterClickListener != null) {
                noWaterClickListener.onClick(v);
            }
        }
    };


    public void setSubmitClickListener(View.OnClickListener clickListener) {
        submitClickListener = clickListener;
    }

    public void setWaterListener(View.OnClickListener listener) {
        waterClickListener = listener;
    }

    public void setNoWaterListener(View.OnClickListener listener) {
        noWaterClickListener = listener;
    }

    public void setSubmitText(String submitText) {
        // Null or empty text falls back to the video_submit_btn string.
        if (TextUtils.isEmpty(submitText)) {
            submitText = getContext().getString(R.string.video_submit_btn);
        }
        this.submitText = submitText;
        // The view changes here only when submitState equals 0; otherwise the text is stored for
        // the next setState that uses it.
        if (submitState == 0) {
            submitTextView.setText(submitText);
        }
    }

    /**
     * Any other value passed to setState goes to the default branch, which shows submitText with
     * no icon.
     */
    public static final int SUBMIT_STATE_DEFAULT = -1;
    public static final int SUBMIT_STATE_UNLOCK = 1;
    public static final int SUBMIT_STATE_PAID_A = 2;
    public static final int SUBMIT_STATE_PAID_B = 3;

    public void setState(int state, float price, boolean needUnlock) {
        submitState = state;
        // Every branch calls setBuyMode first. Only PAID_B shows the watermark pair; every other state
        // shows the single submit button.
        switch (state) {
            case SUBMIT_STATE_DEFAULT:
                setBuyMode(false);
                // Text comes from the AppConfig key submit_text, with the start-making string as
                // default; any icon from an earlier state is cleared.
                String startMakingText = getContext().getString(R.string.str_app_submit_layout_start_making);
                String configText = AppConfig.INSTANCE.getString("submit_text", startMakingText);
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(configText);
                return;
            case SUBMIT_STATE_UNLOCK:
                setBuyMode(false);
                // With needUnlock only the text changes; an icon from the previous state stays.
                if (needUnlock) {
                    submitTextView.setText(R.string.str_app_submit_layout_unlock_tips);
                } else {
                    Drawable needPay = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                    if (needPay != null) {
                        // setCompoundDrawables draws with the bounds already on the drawable, so a
                        // 22 dp square is set first; with empty bounds the icon would not show.
                        needPay.setBounds(
                                0, 0,
                                DensityUtils.dip2px(22), DensityUtils.dip2px(22));
                        submitTextView.setCompoundDrawables(needPay, null, null, null);
                    }
                    submitTextView.setText(submitText);
                }
                return;
            case SUBMIT_STATE_PAID_A:
                setBuyMode(false);
                Drawable hasPay = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (hasPay != null) {
                    hasPay.setBounds(
                            0, 0,
                            DensityUtils.dip2px(22), DensityUtils.dip2px(22));
                    submitTextView.setCompoundDrawables(hasPay, null, null, null);
                }
                // The unlock_tips1 format gets submitText as its argument and is formatted with
                // the device locale.
                submitTextView.setText(String.format(
                        Locale.getDefault(),
                        getContext().getString(R.string.str_app_submit_layout_unlock_tips1), submitText));
                return;
            case SUBMIT_STATE_PAID_B:
                // Only the mode switches; text, icon and price keep their previous values.
                setBuyMode(true);
                return;
            default:
                setBuyMode(false);
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(submitText);
                return;
        }
    }

    /**
     * false also hides the price; true leaves the price view as it was.
     */
    public void setBuyMode(boolean isBuyMode) {
        if (isBuyMode) {
            submitView.setVisibility(GONE);
            waterContainer.setVisibility(VISIBLE);
        } else {
            submitView.setVisibility(VISIBLE);
            waterContainer.setVisibility(GONE);
            priceTextView.setVisibility(GONE);
        }
    }
}
