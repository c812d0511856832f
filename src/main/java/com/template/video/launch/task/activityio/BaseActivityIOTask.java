package com.template.video.launch.task.activityio;

import com.template.video.launch.task.BaseTask;

import kotlin.Metadata;

/**
 * Adds nothing to BaseTask, and sets no priority of its own.
 */
@Metadata
public abstract class BaseActivityIOTask extends BaseTask {
}
