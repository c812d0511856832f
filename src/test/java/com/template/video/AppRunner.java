package com.template.video;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import tv.athena.util.RuntimeInfo;

/**
 * Robolectric as the app's host. Android names the app's process after its package before the
 * Application starts; Robolectric's process has no /proc entry, so the name is given here.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(RuntimeInfo.class).getField("sProcessName").set(null, "com.template.video");
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
