/*
 * Wraps a context in a ContextThemeWrapper whose configuration carries the locale picked by the
 * stored language number.
 */
package com.dalmeto.sdk.util.i18n

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import com.dalmeto.sdk.util.persis.XConfig
import com.dalmeto.sdk.util.persis.XPref
import java.util.Locale

private val locales = mapOf(
    1 to "en", 2 to "zh-CN", 3 to "zh-TW", 4 to "ko", 5 to "ja", 7 to "de", 8 to "fr", 9 to "th", 11 to "pt", 13 to "in",
)

/** This context in the user's language (overseas release); the domestic release uses the system's. */
fun Context.localize(): Context {
    // For example languageType 3 gives "zh-TW"; 0, the unset value, and numbers missing from the
    // map give null, and the context comes back unchanged.
    val tag = locales[XPref.languageType]
    if (!XConfig.oversea || tag == null) return this
    // Copies the current configuration so only the locale changes.
    val config = Configuration(resources.configuration).apply { setLocale(Locale.forLanguageTag(tag)) }
    return ContextThemeWrapper(this, 0).apply { applyOverrideConfiguration(config) }
}
