/*
 * Opens the preferences file anew from the given context on every call, so the class holds no
 * state of its own and any instance reads the same values.
 */
package com.zenneto.telemedsdk.utils

import android.content.Context
import com.google.gson.Gson
import com.zenneto.telemedsdk.api.telemedbusinessapi.BusinessUser

/**
 * The SDK's stored values: the logged-in user, as JSON, and the turn token.
 */
class SharedPreferencesManager {
    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getUser(context: Context): BusinessUser? =
        preferences(context).getString(KEY_USER, null)?.let { Gson().fromJson(it, BusinessUser::class.java) }

    fun setTurnToken(context: Context, token: String) {
        // apply() writes to disk in the background, but the new value is readable from these
        // preferences at once.
        preferences(context).edit().putString(KEY_TURN_TOKEN, token).apply()
    }

    companion object {
        const val PREFERENCES = "telemedsdk"
        const val KEY_USER = "user"
        const val KEY_TURN_TOKEN = "turnToken"
    }
}
