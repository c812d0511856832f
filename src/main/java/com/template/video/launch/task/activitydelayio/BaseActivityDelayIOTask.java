/*
 * Abstract BaseTask subtype with no members of its own.
 */
package com.template.video.launch.task.activitydelayio;

import com.template.video.launch.task.BaseTask;

public abstract class BaseActivityDelayIOTask extends BaseTask {
}
