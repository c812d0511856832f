/*
 * Pairs a task's two steps with the Disposable of the subscription that runs them, so dispose can
 * cancel the task.
 */
package com.template.util.retrofithttpclient.util;

import io.reactivex.disposables.Disposable;

/** A task for RxSchedulerUtil.doTask: one step on an io thread, then one on the main thread. */
public abstract class RxTask<T> {
    private Disposable disposable;

    public abstract void doOnRxIOThread();

    public abstract void doOnRxUIThread();

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    /** Cancels the task if it has not run yet. */
    public void dispose() {
        // Before setDisposable has been called, dispose does nothing.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
