/*
 * Tracks activities for the whole app through one set of lifecycle callbacks registered on the
 * Application. Start and stop events move a counter that decides whether the app counts as in the
 * background. Create and destroy events keep a list of live activities. That list answers
 * duplicate-MainActivity checks and is exposed to callers.
 */
package com.template.video.process

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.template.list.home.MainActivity
import com.template.util.IActivityLifecycleService
import tv.athena.annotation.ServiceImpl
import tv.athena.klog.api.d
import tv.athena.klog.api.i

@ServiceImpl
class ActivityLifecycleImpl: IActivityLifecycleService {
    companion object {
        private const val TAG = "ActivityLifecycleImpl"
    }

    /**
     * Goes up on each start and down on each stop. For example, two activities started and one
     * stopped leaves 1, which means foreground.
     */
    private var activityCount = 0
    /**
     * Holds activities from creation until destruction, in creation order.
     */
    private val activityList = ArrayList<Activity>()

    override fun registerActivityLifecycle(application: Application) {
        // Each call registers a new callback object, so registerActivityLifecycle should run once
        // per Application.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                d(TAG, "onActivityPaused:$activity")
            }

            override fun onActivityResumed(activity: Activity) {
                d(TAG, "onActivityResumed:$activity")
            }

            override fun onActivityStarted(activity: Activity) {
                d(TAG, "onActivityStarted:$activity")
                // Paired with the decrement in onActivityStopped. Only the balance of starts and
                // stops matters, not which activity caused it.
                ++activityCount
            }

            override fun onActivityDestroyed(activity: Activity) {
                i(TAG, "onActivityDestroyed:$activity")
                // The same Activity instance added in onActivityCreated is removed here. An
                // instance that was never added is ignored.
                activityList.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
                i(TAG, "onActivitySaveInstanceState:$activity Bundle: ${bundle?.size()}}")
            }

            override fun onActivityStopped(activity: Activity) {
                d(TAG, "onActivityStopped:$activity")
                --activityCount
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                i(TAG, "onActivityCreated:$activity  Bundle:${bundle?.size()}")
                activity?.let { activityList.add(it) }
            }
        })
    }




    /**
     * Returns true on the first list entry that is a MainActivity and is not the passed instance.
     * An empty list, or only the caller itself, gives false.
     */
    override fun existOtherMainActivityInTask(activity: Activity): Boolean {
        for (itemActivity in activityList) {
            if (itemActivity is MainActivity && itemActivity != activity) {
                return true
            }
        }
        return false
    }

    /**
     * Hands out the backing list itself, so callers see later lifecycle changes and any change
     * they make affects the tracking.
     */
    override val activities: ArrayList<Activity>
        get() = activityList

    override val appIsBackGround: Boolean
        get() {
            i(TAG, "checkGroundBackGround $activityCount")
            // Zero or a negative count both mean background. For example, a stop with no prior
            // start gives -1, which reads as background.
            return activityCount <= 0
        }

    /**
     * This is a constant and is not derived from the lifecycle events.
     */
    override val appForegroundLaunch: Boolean
        get() = true
}
