/*
 * Acts as the JUnit runner for most tests here. It writes into the sandbox's own copies of two
 * classes before Robolectric's usual per-test setup runs.
 */
package com.template.video;

import android.support.v4.content.FileProvider;

import com.template.util.xml.CommonUtils;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric as the app's host. Each test is a new process to the app, but Robolectric keeps statics
 * while the clock and folders start anew: the fast-click time and FileProvider's folder roots are
 * reset as a new process has them.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // bootstrappedClass returns the copy of CommonUtils that the app code in the sandbox
        // actually uses. Setting the field on the test's own class would not reach it. The field
        // starts at -1.
        Field lastClick = sandbox.bootstrappedClass(CommonUtils.class).getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1);
        // sCache is FileProvider's static map of providers. Clearing it forces the next lookup to
        // rebuild its roots from the current test's folders.
        Field roots = sandbox.bootstrappedClass(FileProvider.class).getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The parent's setup runs last, so both resets are already in place when it starts.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
