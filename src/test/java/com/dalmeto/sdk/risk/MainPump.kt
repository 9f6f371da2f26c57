package com.dalmeto.sdk.risk

import android.app.Dialog
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until the condition holds (10 s at most). */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs the main looper until a dialog other than [previous] shows, and gives it. */
fun awaitDialog(previous: Dialog? = ShadowDialog.getLatestDialog()): Dialog {
    awaitMain { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing } }
    return ShadowDialog.getLatestDialog()
}
