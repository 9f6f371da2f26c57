/*
 * A dialog that shows only a progress spinner, kept one per context so repeated requests reuse the
 * same dialog.
 */
package com.dalmeto.sdk.util.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import java.util.WeakHashMap

/** A progress spinner that covers a request. */
class Loading(context: Context) : XDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot dismiss it; only a dismiss call in code closes
        // it.
        setCancelable(false)
        setContentView(ProgressBar(context))
    }

    companion object {
        /**
         * Keyed by context, so getInstance on the same context returns the dialog it already made.
         */
        private val instances = WeakHashMap<Context, Loading>()

        /** One Loading per context. */
        fun getInstance(context: Context): Loading = instances.getOrPut(context) { Loading(context) }
    }
}
