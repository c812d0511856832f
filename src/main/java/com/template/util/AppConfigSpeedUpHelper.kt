/*
 * Reads AppConfig values as text and parses them as an int or a boolean, falling back to def when
 * the text does not parse.
 */
package com.template.util

import tv.athena.config.manager.AppConfig

object AppConfigSpeedUpHelper {
    fun getInt(key: String, def: Int): Int = AppConfig.getString(key, "").trim().toIntOrNull() ?: def

    /**
     * After trimming and lowering, only "true" and "false" parse. So " TRUE " gives true, while
     * "1" or "" gives def.
     */
    fun getBoolean(key: String, def: Boolean): Boolean =
        AppConfig.getString(key, "").trim().lowercase().toBooleanStrictOrNull() ?: def
}
