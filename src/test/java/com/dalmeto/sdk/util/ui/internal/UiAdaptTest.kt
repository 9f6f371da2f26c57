/*
 * Robolectric tests of three UI-adapt helpers: createBaseUiContext filling zeroed display metrics
 * from the window, ResTransformerWrapper chains built with onAcceptTransform, and diffToString on
 * Configuration and DisplayMetrics. The transform test records the font scale each step sees, so
 * it checks both the order of the steps and that each step receives the previous step's resources.
 */
package com.dalmeto.sdk.util.ui.internal

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import com.dalmeto.sdk.util.context.UiAdaptContext
import com.dalmeto.sdk.util.ui.currentWindowMetrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The UI-adapt helpers: the base UI context and the resource transforms, with their diff logs. */
@RunWith(RobolectricTestRunner::class)
class UiAdaptTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun createBaseUiContextFillsZeroMetricsFromTheWindow() {
        val metrics = app.resources.displayMetrics
        // These two zeroed fields are what should make createBaseUiContext fall back to the
        // window's values.
        metrics.widthPixels = 0
        metrics.densityDpi = 0
        val window = app.currentWindowMetrics()
        val result = app.createBaseUiContext().resources.displayMetrics
        // Without this check, a window that also reported zero width would let the next assertion
        // pass even if nothing were filled in.
        assertTrue(window.width > 0)
        assertEquals(window.width to window.height, result.widthPixels to result.heightPixels)
        assertEquals(window.density, result.density)
        assertEquals(DisplayMetrics.DENSITY_DEVICE_STABLE, result.densityDpi)
    }

    /**
     * Copies the configuration before changing fontScale, so the Resources passed in keep their
     * own scale and each step returns fresh Resources.
     */
    private fun withFontScale(resources: Resources, scale: Float): Resources {
        val config = Configuration(resources.configuration).apply { fontScale = scale }
        return app.createConfigurationContext(config).resources
    }

    @Test
    fun transformsRunInOrderEachSeeingTheLastOnesResources() {
        val seen = mutableListOf<Float>()
        val context = UiAdaptContext(app)
        // Starting at fontScale 1, the first step records 1 and returns 1.5, and the second
        // records 1.5 and returns 2. That gives seen = [1, 1.5] and a final scale of 2.
        val transformer = ResTransformerWrapper.of {
            seen += resources.configuration.fontScale
            withFontScale(resources, 1.5f)
        }.onAcceptTransform {
            seen += resources.configuration.fontScale
            withFontScale(resources, 2f)
        }
        assertSame(context, transformer(context))
        assertEquals(listOf(1f, 1.5f), seen)
        assertEquals(2f, context.resources.configuration.fontScale)

        // Any other context has its own configuration and metrics overwritten.
        val plain = app.createConfigurationContext(app.resources.configuration)
        ResTransformerWrapper.of { withFontScale(resources, 1.25f) }(plain)
        assertEquals(1.25f, plain.resources.configuration.fontScale)
    }

    @Test
    fun diffToStringListsTheChangedFieldsOrNothing() {
        val old = Configuration().apply { fontScale = 1f; densityDpi = 160 }
        val new = Configuration(old).apply { fontScale = 1.5f; densityDpi = 320 }
        // Changed fields appear as name:old->new, separated by a comma and a space, in
        // alphabetical name order in both examples. Equal objects give an empty string.
        assertEquals("densityDpi:160->320, fontScale:1.0->1.5", old.diffToString(new))
        assertEquals("", old.diffToString(Configuration(old)))

        val dm = DisplayMetrics().apply { widthPixels = 100; heightPixels = 200 }
        // setTo copies dm, so only widthPixels and xdpi differ. xdpi starts at 0.0 in a fresh
        // DisplayMetrics.
        val dm2 = DisplayMetrics().apply { setTo(dm); widthPixels = 300; xdpi = 2f }
        assertEquals("widthPixels:100->300, xdpi:0.0->2.0", dm.diffToString(dm2))
        assertEquals("", dm.diffToString(DisplayMetrics().apply { setTo(dm) }))
    }
}
