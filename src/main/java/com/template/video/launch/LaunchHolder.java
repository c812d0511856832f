/*
 * Holds one eagerly created instance, and the private constructor blocks any others.
 */
package com.template.video.launch;

public final class LaunchHolder {

    public static final LaunchHolder instance;

    static {
        instance = new LaunchHolder();
    }

    private LaunchHolder() {
    }
}
