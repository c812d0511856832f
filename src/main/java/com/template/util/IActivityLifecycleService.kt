/*
 * Declares an activity-lifecycle service: registration on the Application, a check for other main
 * activities in a task, an activity list, and two app-state flags.
 */
package com.template.util

import android.app.Activity
import android.app.Application

interface IActivityLifecycleService {
    fun registerActivityLifecycle(application: Application)

    fun existOtherMainActivityInTask(activity: Activity): Boolean

    val activities: ArrayList<Activity>

    val appIsBackGround: Boolean

    val appForegroundLaunch: Boolean
}
