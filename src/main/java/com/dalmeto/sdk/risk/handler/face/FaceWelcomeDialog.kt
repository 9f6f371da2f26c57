/*
 * Shows a non-cancelable, slightly translucent dialog sized to its content, and passes taps on its
 * close and next views to whichever callbacks the caller has assigned.
 */
package com.dalmeto.sdk.risk.handler.face

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.dalmeto.sdk.risk.R
import com.dalmeto.sdk.util.Views
import com.dalmeto.sdk.util.dialog.Loading
import com.dalmeto.sdk.util.dialog.XDialog

class FaceWelcomeDialog(
  context: Context
): XDialog(context) {
  lateinit var service: FaceService
  var onCloseClick: ((Dialog) -> Unit)? = null
  var onOkClick: ((Dialog) -> Unit)? = null
  
  private val loading = Loading(context)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window!!.attributes.alpha = 0.9F
    // Back presses and outside taps cannot dismiss it, so closing depends on the two callbacks.
    setCancelable(false)
    setContentView(R.layout.pppc_risk_face_main)
    setWindowLayout(WRAP_CONTENT, WRAP_CONTENT)

    // With a null callback a tap does nothing; each callback receives this dialog as its argument.
    Views.onClick(findViewById<View>(R.id.pppc_risk_close)) {
      onCloseClick?.invoke(this)
    }
    Views.onClick(findViewById<View>(R.id.pppc_risk_next)) {
      onOkClick?.invoke(this)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
  }

}
