/*
 * Implementers handle clicks on the share button and free their result state when released.
 */
package com.template.list.edit;

import android.view.View;

/**
 * What the result activities ask of their result fragment.
 */
public interface MaterialEditResultView {

    void handleShareClick(View v);

    void releaseResult();
}
