/*
 * Builds a UI context whose display metrics are a checked copy of the source context's metrics,
 * and turns differences between two Configuration or two DisplayMetrics objects into readable text
 * for logging. createBaseUiContext first reads and patches the source metrics through
 * getAndCheckMetrics. It then writes the patched copy onto a configuration context built from the
 * same configuration. The two diffToString extensions do not change either argument. Each returns
 * an empty string when nothing differs, which callers can test with isNotBlank.
 */
package com.dalmeto.sdk.util.ui.internal

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.util.gson.Gsons
import com.dalmeto.sdk.util.internal.UtilLog
import com.dalmeto.sdk.util.ui.DisplayMetricsProxy
import com.dalmeto.sdk.util.ui.currentWindowMetrics

/**
 * The source metrics are read and patched before the new context exists, so the patched copy can
 * overwrite whatever metrics createConfigurationContext produced. The returned context then has
 * the source's configuration and the patched width, height and density values.
 */
fun Context.createBaseUiContext(): Context {
    val origin = getAndCheckMetrics(this)

    val result = createConfigurationContext(resources.configuration)
    result.resources.displayMetrics.setTo(origin)
    return result
}

/**
 * The metrics are copied into a fresh DisplayMetrics first, so the patching below never changes
 * the context's own metrics object.
 */
private fun getAndCheckMetrics(context: Context): DisplayMetrics {
    val origin = DisplayMetrics().also {
        it.setTo(context.resources.displayMetrics)
    }
    // If either the width or the height is zero or negative, all three values (width, height and
    // density) come from the current window metrics. For example, a 0x2400 result is replaced as a
    // whole, not only its width.
    if (origin.widthPixels <= 0 || origin.heightPixels <= 0) {
        val windowMetrics = context.currentWindowMetrics()
        origin.widthPixels = windowMetrics.width
        origin.heightPixels = windowMetrics.height
        origin.density = windowMetrics.density
        UtilLog.w("Metrics apply: $windowMetrics")
    }
    // densityDpi is checked on its own. A positive densityDpi is kept even when density was just
    // replaced above, so the two values can come from different sources.
    if (origin.densityDpi <= 0) {
        origin.densityDpi =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DisplayMetrics.DENSITY_DEVICE_STABLE
            } else {
                Resources.getSystem().displayMetrics.densityDpi
            }
        UtilLog.w("Metrics DensityDpi: $origin")
    }
    return origin
}

/**
 * The receiver is the "before" side and o is the "after" side, so each entry reads "old->new".
 * Configuration.diff gives a bitmask of changed fields, and each set bit adds one entry. The
 * entries are joined with ", ". For example, if only fontScale goes from 1.0 to 1.3, the result is
 * "fontScale:1.0->1.3". When no bit is set, the result is "".
 */
internal fun Configuration.diffToString(o: Configuration): String {
    val diff = diff(o)
    val strings = ArrayList<String>()
    if ((diff and ActivityInfo.CONFIG_MCC) != 0) {
        strings.add("mcc:$mcc->${o.mcc}")
    }
    if ((diff and ActivityInfo.CONFIG_MNC) != 0) {
        strings.add("mnc$mnc->${o.mnc}")
    }
    // This branch adds the single-locale entry first, then the locale-list entry on newer
    // platforms, so one locale change can add two entries.
    if ((diff and ActivityInfo.CONFIG_LOCALE) != 0) {
        strings.add("locale:{$locale}->${o.locale}")
        // Configuration#getLocales After API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            strings.add("locales:{$locales}->${o.locales}")
        }
    }
    if ((diff and ActivityInfo.CONFIG_DENSITY) != 0) {
        strings.add("densityDpi:${densityDpi}->${o.densityDpi}")
    }
    if ((diff and ActivityInfo.CONFIG_LAYOUT_DIRECTION) != 0) {
        strings.add("layoutDirection:${layoutDirection}->${o.layoutDirection}")
    }
    if ((diff and ActivityInfo.CONFIG_FONT_SCALE) != 0) {
        strings.add("fontScale:${fontScale}->${o.fontScale}")
    }
    // When the bit is set on an older platform, nothing is added, so a real difference can leave
    // no trace in the string. The same holds for the other version-gated branches.
    if ((diff and ActivityInfo.CONFIG_FONT_WEIGHT_ADJUSTMENT) != 0) {
        // Since Android 12 (API 31)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            strings.add("fontWeightAdjustment:${fontWeightAdjustment}->${o.fontWeightAdjustment}")
        }
    }
    if ((diff and ActivityInfo.CONFIG_TOUCHSCREEN) != 0) {
        strings.add("CONFIG_TOUCHSCREEN{${touchscreen}->${o.touchscreen}}")
    }
    if ((diff and ActivityInfo.CONFIG_KEYBOARD) != 0) {
        strings.add("CONFIG_KEYBOARD{${keyboard}->${o.keyboard}}")
    }
    if ((diff and ActivityInfo.CONFIG_KEYBOARD_HIDDEN) != 0) {
        strings.add("CONFIG_KEYBOARD_HIDDEN{$keyboardHidden->${o.keyboardHidden}")
    }
    if ((diff and ActivityInfo.CONFIG_NAVIGATION) != 0) {
        strings.add("CONFIG_NAVIGATION{$navigation->${o.navigation}")
    }
    if ((diff and ActivityInfo.CONFIG_ORIENTATION) != 0) {
        strings.add("CONFIG_ORIENTATION{${orientation}->${o.orientation}}")
    }
    if ((diff and ActivityInfo.CONFIG_SCREEN_LAYOUT) != 0) {
        strings.add("CONFIG_SCREEN_LAYOUT{${screenLayout}->${o.screenLayout}}")
    }
    if ((diff and ActivityInfo.CONFIG_COLOR_MODE) != 0) {
        // After Api 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            strings.add("CONFIG_COLOR_MODE{${colorMode}->${o.colorMode}}")
        }
    }
    if ((diff and ActivityInfo.CONFIG_UI_MODE) != 0) {
        strings.add("CONFIG_UI_MODE{${uiMode}->${o.uiMode}}")
    }
    // Only the width in dp is printed for a screen-size change, so a change in height alone shows
    // the same width on both sides.
    if ((diff and ActivityInfo.CONFIG_SCREEN_SIZE) != 0) {
        strings.add("CONFIG_SCREEN_SIZE{${screenWidthDp}->${o.screenWidthDp}}")
    }
    if ((diff and ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE) != 0) {
        strings.add("CONFIG_SMALLEST_SCREEN_SIZE{${smallestScreenWidthDp}->${o.smallestScreenWidthDp}}")
    }
    // hidden ActivityInfo.CONFIG_ASSETS_PATHS
    if ((diff and 0x80000000.toInt()) != 0) {
        strings.add("CONFIG_ASSETS_PATHS")
    }
    // hidden ActivityInfo.CONFIG_WINDOW_CONFIGURATION
    if ((diff and 0x20000000) != 0) {
        strings.add("CONFIG_WINDOW_CONFIGURATION")
    }
    if ((diff and ActivityInfo.CONFIG_GRAMMATICAL_GENDER) != 0) {
        // After Api 34
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            strings.add("CONFIG_GRAMMATICAL_GENDER{${grammaticalGender}->${o.grammaticalGender}}")
        }
    }
    return strings.joinToString()
}

/**
 * The result is empty when the two metrics compare equal. Otherwise both sides go through
 * Gsons.convert into DisplayMetricsProxy, and the fields are compared on those proxies. If a
 * conversion gives null, a default proxy takes its place, so the entries then compare against
 * default field values.
 */
internal fun DisplayMetrics.diffToString(o: DisplayMetrics): String {
    val strings = ArrayList<String>()
    if (this != o) {
        val metricsLeft: DisplayMetricsProxy =
            Gsons.convert(this, object : TypeToken<DisplayMetricsProxy>() {}.type) as DisplayMetricsProxy? ?: DisplayMetricsProxy()
        val metricsRight: DisplayMetricsProxy =
            Gsons.convert(o, object : TypeToken<DisplayMetricsProxy>() {}.type) as DisplayMetricsProxy? ?: DisplayMetricsProxy()
        if (metricsLeft.widthPixels != metricsRight.widthPixels) {
            strings.add("widthPixels:${metricsLeft.widthPixels}->${metricsRight.widthPixels}")
        }
        if (metricsLeft.heightPixels != metricsRight.heightPixels) {
            strings.add("heightPixels:${metricsLeft.heightPixels}->${metricsRight.heightPixels}")
        }
        if (metricsLeft.density != metricsRight.density) {
            strings.add("density:${metricsLeft.density}->${metricsRight.density}")
        }
        if (metricsLeft.densityDpi != metricsRight.densityDpi) {
            strings.add("densityDpi:${metricsLeft.densityDpi}->${metricsRight.densityDpi}")
        }
        if (metricsLeft.xdpi != metricsRight.xdpi) {
            strings.add("xdpi:${metricsLeft.xdpi}->${metricsRight.xdpi}")
        }
        if (metricsLeft.ydpi != metricsRight.ydpi) {
            strings.add("ydpi:${metricsLeft.ydpi}->${metricsRight.ydpi}")
        }
        // The noncompat fields are read through the proxy, and each one that differs adds its own
        // "old->new" entry.
        if (metricsLeft.noncompatWidthPixels != metricsRight.noncompatWidthPixels) {
            strings.add("noncompatWidthPixels:${metricsLeft.noncompatWidthPixels}->${metricsRight.noncompatWidthPixels}")
        }
        if (metricsLeft.noncompatHeightPixels != metricsRight.noncompatHeightPixels) {
            strings.add("noncompatHeightPixels:${metricsLeft.noncompatHeightPixels}->${metricsRight.noncompatHeightPixels}")
        }
        if (metricsLeft.noncompatDensity != metricsRight.noncompatDensity) {
            strings.add("noncompatDensity:${metricsLeft.noncompatDensity}->${metricsRight.noncompatDensity}")
        }
        if (metricsLeft.noncompatDensityDpi != metricsRight.noncompatDensityDpi) {
            strings.add("noncompatDensityDpi:${metricsLeft.noncompatDensityDpi}->${metricsRight.noncompatDensityDpi}")
        }
        if (metricsLeft.noncompatXdpi != metricsRight.noncompatXdpi) {
            strings.add("noncompatXdpi:${metricsLeft.noncompatXdpi}->${metricsRight.noncompatXdpi}")
        }
        if (metricsLeft.noncompatYdpi != metricsRight.noncompatYdpi) {
            strings.add("noncompatYdpi:${metricsLeft.noncompatYdpi}->${metricsRight.noncompatYdpi}")
        }
    }
    return strings.joinToString()
}
