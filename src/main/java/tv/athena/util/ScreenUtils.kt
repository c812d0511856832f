/*
 * Reads the width from the context's display metrics on each call; nothing is cached.
 */
package tv.athena.util

import android.content.Context

object ScreenUtils {
    /** Screen width in px. */
    @JvmStatic fun getScreenWidth(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels
}
