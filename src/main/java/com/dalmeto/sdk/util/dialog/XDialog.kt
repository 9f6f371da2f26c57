/*
 * A Dialog that can resize its window; the call does nothing while no window exists.
 */
package com.dalmeto.sdk.util.dialog

import android.app.Dialog
import android.content.Context

open class XDialog(context: Context) : Dialog(context) {
    fun setWindowLayout(width: Int, height: Int) {
        window?.setLayout(width, height)
    }
}
