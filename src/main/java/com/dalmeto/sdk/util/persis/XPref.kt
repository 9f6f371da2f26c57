package com.dalmeto.sdk.util.persis

import android.content.Context
import android.content.SharedPreferences
import com.dalmeto.sdk.util.Apps

private fun prefs(): SharedPreferences = Apps.application.getSharedPreferences("dalmeto_sdk", Context.MODE_PRIVATE)

/** Values kept on the device between starts. */
object XPref {
    /** The user's language (1 English, 2 Simplified Chinese, ...); 0 when unset. */
    var languageType: Int
        get() = prefs().getInt("language_type", 0)
        set(value) = prefs().edit().putInt("language_type", value).apply()

    var doid: String?
        get() = prefs().getString("doid", null)
        set(value) = prefs().edit().putString("doid", value).apply()

    /** A DOID kept by the game SDK. */
    val sdkDoid: String?
        get() = prefs().getString("sdk_doid", null)
}

/** The SDK's configuration. */
object XConfig {
    /** The overseas release (otherwise the domestic one). */
    var oversea: Boolean
        get() = prefs().getBoolean("oversea", false)
        set(value) = prefs().edit().putBoolean("oversea", value).apply()
}
