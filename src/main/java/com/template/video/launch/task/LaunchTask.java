/*
 * Contract for startup tasks, each with a name, an integer priority and a start step that receives
 * a Context. The two nested classes each hold one eagerly created instance and have no other
 * members.
 */
package com.template.video.launch.task;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * launchTask
 */
public interface LaunchTask {

    @NotNull
    String name();

    /**
     * The base task classes here return 0 or 1.
     */
    int getPriority();

    void start(@NotNull Context context);

    public static final class DefaultLaunchTask {

        public static final DefaultLaunchTask instance;

        static {
            instance = new DefaultLaunchTask();
        }

        private DefaultLaunchTask() {
        }
    }

    public static final class FallbackLaunchTask {

        public static final FallbackLaunchTask instance;

        static {
            instance = new FallbackLaunchTask();
        }

        private FallbackLaunchTask() {
        }
    }
}
