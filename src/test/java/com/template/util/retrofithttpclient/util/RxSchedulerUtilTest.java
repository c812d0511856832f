/*
 * Checks three things in RxSchedulerUtil. First, doTask runs an RxTask's IO step on an RxJava
 * cached-pool thread and then its UI step on the main looper thread, and a delayed task disposed
 * in time runs neither. Second, setRxJavaErrorHandler filters errors and never replaces a handler
 * that is already set. Third, the IO-to-main transformer splits the subscribe thread from the
 * delivery thread. The main looper only advances when idled, so waits sleep and idle it in turns.
 * RxJava plugins are reset around every test, and the earlier global handler is put back
 * afterwards.
 */
package com.template.util.retrofithttpclient.util;

import static org.junit.Assert.*;

import android.os.Looper;
import com.template.video.AppRunner;
import io.reactivex.Observable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.IOException;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class RxSchedulerUtilTest {
    Consumer<? super Throwable> saved;
    Thread main = Looper.getMainLooper().getThread();

    static class Task extends RxTask<Void> {
        /**
         * Both fields are written on other threads and read by the test thread, hence volatile. ui
         * is recorded only if io ran first, so a non-null ui proves the IO-then-UI order.
         */
        volatile Thread io, ui;

        public void doOnRxIOThread() { io = Thread.currentThread(); }

        public void doOnRxUIThread() { ui = io == null ? null : Thread.currentThread(); }
    }

    /**
     * Polls at most 200 times, sleeping 10 ms and idling the main looper each round, so it waits
     * about 2 s. On timeout it returns quietly and leaves the failure to the assertions that
     * follow.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void reset() {
        // The reset clears the global handler, so setRxJavaErrorHandler sees no existing one.
        saved = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.reset();
    }

    @After
    public void restore() {
        RxJavaPlugins.reset();
        RxJavaPlugins.setErrorHandler(saved);
    }

    @Test
    public void doTaskRunsIoThenUiAndDisposeCancels() throws Exception {
        Task t = new Task(), c = new Task();
        RxSchedulerUtil.doTask(t);
        // c is scheduled with a delay of 200 and disposed straight away. The 300 ms sleep below
        // outlasts that delay, so a cancel that did not take would show up as a non-null c.io.
        RxSchedulerUtil.doTask(c, 200);
        c.dispose();
        await(() -> t.ui != null);
        assertTrue(t.io.getName().startsWith("RxCachedThreadScheduler"));
        assertSame(main, t.ui);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(c.io);
        assertNull(c.ui);
    }

    @Test
    public void errorHandlerFiltersAndKeepsAnExistingOne() throws Exception {
        RxSchedulerUtil.setRxJavaErrorHandler();
        List<Throwable> got = new ArrayList<>();
        // The main thread's uncaught handler collects whatever the installed RxJava handler passes
        // on. It is restored in finally so later tests keep the default behaviour.
        Thread.UncaughtExceptionHandler old = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((th, e) -> got.add(e));
        Throwable npe = new NullPointerException(), iae = new IllegalArgumentException(), ise = new IllegalStateException();
        try {
            // Expected: IOException, InterruptedException and a plain RuntimeException are
            // dropped. NPE and IAE are passed on. The UndeliverableException is unwrapped, so its
            // cause ise arrives, which gives the list [npe, iae, ise].
            for (Throwable e : new Throwable[] {new IOException(), new InterruptedException(), new RuntimeException(),
                    npe, iae, new UndeliverableException(ise)}) {
                RxJavaPlugins.onError(e);
            }
        } finally {
            main.setUncaughtExceptionHandler(old);
        }
        assertEquals(Arrays.asList(npe, iae, ise), got);
        Consumer<Throwable> mine = e -> { };
        RxJavaPlugins.setErrorHandler(mine);
        // A second call while a handler is already set must leave that handler in place.
        RxSchedulerUtil.setRxJavaErrorHandler();
        assertSame(mine, RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void transformerSubscribesOnIoObservesOnMain() throws Exception {
        // The callable records the thread it was subscribed on, and map records the thread the
        // value was delivered on.
        TestObserver<Thread[]> o = Observable.fromCallable(Thread::currentThread)
                .compose(RxSchedulerUtil.<Thread>applyIO2MainSchedulersTransformer())
                .map(t -> new Thread[] {t, Thread.currentThread()}).test();
        await(o::isTerminated);
        Thread[] t = o.assertComplete().values().get(0);
        assertTrue(t[0].getName().startsWith("RxCachedThreadScheduler"));
        assertSame(main, t[1]);
    }
}
