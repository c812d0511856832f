package com.template.video.launch;

import kotlin.Metadata;

@Metadata
public final class LaunchHolder {

    /**
     * Single eagerly created instance; the private constructor blocks others.
     */
    public static final LaunchHolder instance;

    static {
        LaunchHolder holder = new LaunchHolder();
        instance = holder;
    }

    private LaunchHolder() {
    }
}
