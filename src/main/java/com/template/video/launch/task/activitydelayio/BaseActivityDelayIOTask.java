package com.template.video.launch.task.activitydelayio;

import com.template.video.launch.task.BaseTask;

import kotlin.Metadata;

/**
 * Adds nothing to BaseTask, and sets no priority of its own.
 */
@Metadata
public abstract class BaseActivityDelayIOTask extends BaseTask {
}
