/*
 * Reads, adds one and writes back under a single preference key. A missing count reads as 0, so
 * the first share stores 1.
 */
package com.template.list.edit.share

import com.template.list.R
import com.template.util.pref.SharedPrefUtils

/**
 * Counts the shares the user starts; the total is kept in preferences.
 */
object ShareTracker {

    fun onShare() {
        SharedPrefUtils.put(R.string.pref_key_share_count,
                SharedPrefUtils.getInt(R.string.pref_key_share_count, 0) + 1)
    }
}
