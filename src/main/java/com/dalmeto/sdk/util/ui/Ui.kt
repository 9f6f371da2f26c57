package com.dalmeto.sdk.util.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/** Changes a context's Resources by transforms run in order. */
interface ResTransformer {
    fun onAcceptTransform(transform: TransformScope.() -> Resources): ResTransformer
    operator fun invoke(context: Context): Context
}

/** What a transform works on: the context and its current Resources. */
class TransformScope(val context: Context) {
    val resources: Resources
        get() = context.resources
}

/** DisplayMetrics' fields, as Gson reads them. */
class DisplayMetricsProxy {
    var widthPixels = 0
    var heightPixels = 0
    var density = 0f
    var densityDpi = 0
    var xdpi = 0f
    var ydpi = 0f
    var noncompatWidthPixels = 0
    var noncompatHeightPixels = 0
    var noncompatDensity = 0f
    var noncompatDensityDpi = 0
    var noncompatXdpi = 0f
    var noncompatYdpi = 0f
}

data class WindowSize(val width: Int, val height: Int, val density: Float)

/** The size and density of this context's window (of its display before API 34). */
@Suppress("DEPRECATION")
fun Context.currentWindowMetrics(): WindowSize {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        val metrics = wm.currentWindowMetrics
        return WindowSize(metrics.bounds.width(), metrics.bounds.height(), metrics.density)
    }
    val dm = DisplayMetrics().also { wm.defaultDisplay.getRealMetrics(it) }
    return WindowSize(dm.widthPixels, dm.heightPixels, dm.density)
}
