/*
 * Both the message and the store action are hooks: subclasses override getMessage and goToStore.
 * The button runs goToStore, then dismisses the dialog. goToStore opens the market link for the
 * running package.
 */
package com.template.list.edit.guide;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.list.R;

/**
 * Guides the user to this app's store listing.
 */
public class NoizzGpGuideDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_store_guide, container, false);
        ((TextView) view.findViewById(R.id.guide_message_tv)).setText(getMessage());
        view.findViewById(R.id.guide_store_btn).setOnClickListener(v -> {
            goToStore();
            // Dismissed after the intent is started, including when the web fallback runs.
            dismiss();
        });
        return view;
    }

    protected int getMessage() {
        return R.string.list_gp_guide_message;
    }

    protected void goToStore() {
        // Read from the context at click time, so the link names the installed package.
        String pkg = requireContext().getPackageName();
        try {
            // Without an app for market links, startActivity throws ActivityNotFoundException,
            // which the catch handles.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // No store app: the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
