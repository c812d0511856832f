/*
 * Abstract BaseTask subtype with no members of its own.
 */
package com.template.video.launch.task.activityio;

import com.template.video.launch.task.BaseTask;

public abstract class BaseActivityIOTask extends BaseTask {
}
