/*
 * Finishes in onCreate without showing any content, so starting it hands control back at once.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle

/** The dex-loading screen of the install process; with no dex to load it just finishes. */
class LoadDexActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
