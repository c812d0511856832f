package tv.athena.util

import android.content.Context

object catch_ {
    /** Screen width in px. */
    @JvmStatic fun sine(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels
}
