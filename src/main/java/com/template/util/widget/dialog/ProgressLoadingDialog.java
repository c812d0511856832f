/*
 * Shows a modal progress panel as a dialog fragment. The Builder writes settings straight into a
 * fresh instance, and the setters keep every value in fields, so values given before the view
 * exists are pushed into the views by onCreateView; onStart then sizes the window. The shown flag,
 * set in show(Fragment, String) and cleared by dismiss() and onDismiss, keeps repeated show calls
 * from adding the dialog twice.
 */
package com.template.util.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.template.util.R;

/** A dialog with a progress bar and a text; values set before its view exists are applied when it is created. */
public class ProgressLoadingDialog extends DialogFragment {
    private int width;
    private int height;
    private String text;
    private boolean indeterminate;
    private boolean canceledOnTouchOutside = true;
    private float progress;
    private boolean shown;
    private DialogListener listener;
    private ProgressBar progressBar;
    private TextView textView;

    public interface DialogListener {
        void onDismiss();

        void onCancel();
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so build() hands back the same dialog each
         * time it is called.
         */
        private final ProgressLoadingDialog dialog = new ProgressLoadingDialog();

        public Builder width(int width) {
            dialog.width = width;
            return this;
        }

        public Builder height(int height) {
            dialog.height = height;
            return this;
        }

        public Builder text(String text) {
            dialog.text = text;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            dialog.indeterminate = indeterminate;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            dialog.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public ProgressLoadingDialog build() {
            return dialog;
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setProgressText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    /** progress runs from 0 to 1. */
    public void setProgress(float progress, boolean animate) {
        this.progress = progress;
        if (progressBar == null) {
            return;
        }
        // Scales the fraction to the bar's range and rounds it: with a max of 100, 0.456 gives 46
        // and 1.0 gives 100.
        int value = Math.round(progress * progressBar.getMax());
        if (animate) {
            // Animates from the bar's current value to the target over 200 ms through the bar's
            // progress property.
            ObjectAnimator.ofInt(progressBar, "progress", value).setDuration(200).start();
        } else {
            progressBar.setProgress(value);
        }
    }

    /** Shows the dialog in the host's child fragment manager, once until it is dismissed. */
    public void show(Fragment host, String tag) {
        FragmentManager fm = host.getChildFragmentManager();
        // A second call while shown is ignored, as is a call after the host saved its state, when
        // a fragment commit would throw.
        if (shown || fm.isStateSaved()) {
            return;
        }
        shown = true;
        show(fm, tag);
    }

    public void hide() {
        dismiss();
    }

    @Override
    public void dismiss() {
        shown = false;
        // When not attached there is nothing to remove, so only the flag is reset; the state-loss
        // variant lets a dismiss after onSaveInstanceState go through.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress_loading, container, false);
        progressBar = view.findViewById(R.id.progress_loading_bar);
        textView = view.findViewById(R.id.progress_loading_text);
        progressBar.setIndeterminate(indeterminate);
        setProgressText(text);
        setProgress(progress);
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart(), which shows the dialog; a size of 0 or less falls back to
        // wrap content.
        getDialog().getWindow().setLayout(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel also dismisses the dialog, so the listener then hears onDismiss as well.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared here too, so a dialog closed by back key or outside touch can be shown again.
        shown = false;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
