/*
 * Abstract BaseTask subtype that fixes the priority at 0 unless a subclass overrides it.
 */
package com.template.video.launch.task.applicationmain;

import com.template.video.launch.task.BaseTask;

public abstract class BaseApplicationMainTask extends BaseTask {

    @Override public int getPriority() {
        return 0;
    }
}
