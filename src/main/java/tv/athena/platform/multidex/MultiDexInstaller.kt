/*
 * install does no work, so calling it at any time has no effect.
 */
package tv.athena.platform.multidex

import android.app.Application
import android.content.Context

object MultiDexInstaller {
    /** Nothing to extract: on API 21+ the runtime loads every dex of the APK itself. */
    fun install(app: Application, base: Context, loaderActivity: Class<*>, installSuffix: String) {
    }
}
