/*
 * Changes only the message and writes the preference flag before the store opens. The flag is
 * therefore set even if neither intent can be started.
 */
package com.template.list.edit.guide;

import com.template.list.R;
import com.template.util.pref.SharedPrefUtils;

/**
 * Asks the user to rate the app in the store; going there is remembered, so it is asked once.
 */
public class RateGuideDialog extends NoizzGpGuideDialog {

    @Override
    protected int getMessage() {
        return R.string.list_rate_guide_message;
    }

    @Override
    protected void goToStore() {
        SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true);
        super.goToStore();
    }
}
