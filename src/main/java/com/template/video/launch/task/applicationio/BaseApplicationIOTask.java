/*
 * Abstract BaseTask subtype that fixes the priority at 1 unless a subclass overrides it.
 */
package com.template.video.launch.task.applicationio;

import com.template.video.launch.task.BaseTask;

public abstract class BaseApplicationIOTask extends BaseTask {

    @Override public int getPriority() {
        return 1;
    }
}
