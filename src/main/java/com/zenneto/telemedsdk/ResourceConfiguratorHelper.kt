package com.zenneto.telemedsdk

import android.content.Context

/**
 * Gives the configured text of a key ("TLM_..."): the app's string resource of that name.
 */
object ResourceConfiguratorHelper {
    /**
     * An unknown key gives identifier 0, and getString then throws Resources.NotFoundException.
     */
    fun getString(context: Context, key: String): String =
        context.getString(context.resources.getIdentifier(key, "string", context.packageName))
}
