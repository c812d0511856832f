/*
 * Receives a permission request's outcome: everything granted, or at least one permission refused.
 */
package com.template.util.permission;

public interface PermissionCallback {
    void hasPermission();

    void noPermission();
}
