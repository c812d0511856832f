/*
 * Shows a short toast for a string resource by delegating to NorToast.text.
 */
package com.template.util.toast;

public class ToastUtil {
    public static void showToast(int resId) {
        NorToast.text(resId);
    }
}
