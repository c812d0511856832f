/*
 * Handles incoming share intents and shows no screen of its own. For a single or multiple share
 * with a video or image type, it only logs the stream Uris through KLog. Any other action opens
 * MainActivity. onCreate always finishes the activity at the end.
 */
package com.template.video.receiver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import com.template.list.home.MainActivity
import tv.athena.klog.api.KLog

class ReceiverActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // ACTION_SEND carries a single Uri in EXTRA_STREAM, read by logSharedUri.
            intent?.action == Intent.ACTION_SEND -> {
                // A null or non-matching MIME type matches neither branch, so the share is dropped
                // with no logging and no navigation.
                if (intent.type?.startsWith("video/") == true) {
                    logSharedUri(intent)
                } else if (intent.type?.startsWith("image/") == true) {
                    logSharedUri(intent)
                }
            }
            // ACTION_SEND_MULTIPLE carries a list in EXTRA_STREAM, read by logSharedUris. Types that
            // are neither video nor image are ignored.
            intent?.action == Intent.ACTION_SEND_MULTIPLE -> {
                if (intent.type?.startsWith("video/") == true) {
                    logSharedUris(intent)
                } else if (intent.type?.startsWith("image/") == true) {
                    logSharedUris(intent)
                }
            }
            else -> {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
        // Runs after every branch, so the activity closes at once, even right after it starts
        // MainActivity.
        finish()
    }

    /**
     * Logs only when EXTRA_STREAM holds a Uri. A missing extra, or one that is not a Uri, logs
     * nothing.
     */
    private fun logSharedUri(intent: Intent) {
        (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
            KLog.w("ReceiverActivity", "image uri = $it")
        }
    }

    private fun logSharedUris(intent: Intent) {
        intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.let {
            KLog.w("ReceiverActivity", "video uri = $it")
        }
    }

    companion object {

    }
}
