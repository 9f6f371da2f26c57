package com.dalmeto.sdk.risk

import android.app.Dialog
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until the condition holds (60 s at most: the first request loads and instruments many classes). */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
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
