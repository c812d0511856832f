/*
 * Thin wrappers over android.util.Log; a null message is logged as the text "null".
 */
package tv.athena.klog.api

import android.util.Log

object KLog {
    @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun w(tag: String?, msg: String?) { Log.w(tag, msg.toString()) }
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag, msg.toString()) }
    @JvmStatic fun e(tag: String?, msg: String?, t: Throwable?) { Log.e(tag, msg.toString(), t) }
    @JvmStatic fun error(tag: String?, msg: String?, t: Throwable?) = e(tag, msg, t)

    /** Formats msg with args (String.format) when args are given. */
    @JvmStatic fun i(tag: String?, msg: String?, vararg args: Any?) {
        // i(TAG, "keep-alive %d s", 100) logs "keep-alive 100 s"; with no args the text is kept
        // raw, % signs included.
        Log.i(tag, if (args.isEmpty() || msg == null) msg.toString() else String.format(msg, *args))
    }
}

fun d(tag: String?, msg: String?) = KLog.d(tag, msg)
/**
 * Passes no args, so msg is never formatted.
 */
fun i(tag: String?, msg: String?) = KLog.i(tag, msg)
fun e(tag: String?, msg: String?, t: Throwable?) = KLog.e(tag, msg, t)
