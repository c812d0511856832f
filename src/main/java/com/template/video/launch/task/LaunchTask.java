package com.template.video.launch.task;

import android.content.Context;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * launchTask
 */
@Metadata
public abstract interface LaunchTask {

    @NotNull
    public abstract String name();

    /**
     * The application base tasks fix this value: main tasks return 0 and IO tasks return 1.
     */
    public abstract int getPriority();

    public abstract void start(@NotNull Context context);

    /**
     * Holder types with one eager instance each and private constructors.
     */
    @Metadata
    public static final class DefaultLaunchTask {

        public static final DefaultLaunchTask instance;

        static {
            DefaultLaunchTask task = new DefaultLaunchTask();
            instance = task;
        }

        private DefaultLaunchTask() {
        }
    }

    @Metadata
    public static final class FallbackLaunchTask {

        public static final FallbackLaunchTask instance;

        static {
            FallbackLaunchTask task = new FallbackLaunchTask();
            instance = task;
        }

        private FallbackLaunchTask() {
        }
    }
}
