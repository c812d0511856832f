/*
 * Runs work on RxJava's IO scheduler and hands it to the Android main thread, either as a one-off
 * RxTask or as a reusable transformer for any Observable, and installs a process-wide RxJava error
 * handler. The doTask overloads all funnel into the three-argument form, which drives a task
 * through its IO callback and then its UI callback. setRxJavaErrorHandler is independent of the
 * rest and only acts while no handler is set, so calling it once at start-up is enough.
 */
package com.template.util.retrofithttpclient.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class RxSchedulerUtil {
    /**
     * 执行任务
     */
    public static <T> void doTask(RxTask<T> task) {
        // A zero delay still goes through the delay operator, so the IO callback runs on an IO
        // worker thread rather than the caller's thread.
        doTask(task, 0L);
    }

    /**
     * 执行任务
     *
     * @param delay 延迟ms数
     */
    public static <T> void doTask(RxTask<T> task, long delay) {
        doTask(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 执行任务
     *
     * @param delay    延迟数
     * @param timeUnit 时间单位
     */
    public static <T> void doTask(RxTask<T> task, long delay, TimeUnit timeUnit) {
        // The task is emitted after the delay on the IO scheduler, so doOnRxIOThread runs on an IO
        // thread; observeOn then moves delivery to the main thread for doOnRxUIThread. If
        // doOnRxIOThread throws, the error consumer only prints the stack trace and doOnRxUIThread
        // is never called.
        Observable.just(task)
                .delay(delay, timeUnit, Schedulers.io())
                .doOnNext(new Consumer<RxTask<T>>() {
                    @Override
                    public void accept(RxTask<T> taskRxTask) throws Exception {
                        taskRxTask.doOnRxIOThread();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Hands the subscription's Disposable to the task at subscribe time, on
                        // the calling thread, so whoever holds the task can dispose the chain
                        // before the delay ends or before the UI step runs.
                        task.setDisposable(disposable);
                    }
                })
                .subscribe(new Consumer<RxTask<T>>() {
                    @Override
                    public void accept(RxTask<T> task) throws Exception {
                        task.doOnRxUIThread();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 初始化Rxjava错误处理函数
     */
    public static void setRxJavaErrorHandler() {
        // The handler is installed only when none is set and the plugins are not locked down, so
        // repeated calls leave the first handler in place.
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    if (e instanceof UndeliverableException) {
                        // Unwraps one level so that a network error that could not be delivered is
                        // still matched by the checks below.
                        e = e.getCause();
                    }
                    if (e instanceof IOException || e instanceof SocketException) {
                        // network errors are ignored
                        return;
                    }
                    if (e instanceof InterruptedException) {
                        // interruptions are ignored
                        return;
                    }
                    // Programming errors are handed to the current thread's uncaught exception
                    // handler, the same path an uncaught exception would take; any throwable not
                    // matched by these checks falls through and is dropped silently.
                    if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                        // forwarded to the thread's uncaught exception handler
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        return;
                    }
                    if (e instanceof IllegalStateException) {
                        // forwarded to the thread's uncaught exception handler
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
     */
    public static <T> ObservableTransformer<T, T> applyIO2MainSchedulersTransformer() {
        // Meant for compose(...): upstream subscription work runs on IO and downstream callbacks
        // on the main thread. A new transformer is built on each call.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
