/*
 * Sets a click listener that runs the block; a null view is ignored.
 */
package com.dalmeto.sdk.util

import android.view.View

object Views {
    fun onClick(view: View?, block: () -> Unit) {
        view?.setOnClickListener { block() }
    }
}
