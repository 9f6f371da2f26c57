package com.dalmeto.sdk.util.context

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

/** A context whose Resources can be replaced by UI-adapted ones. */
open class UiAdaptContext(base: Context) : ContextWrapper(base) {
    private var adapted: Resources? = null

    override fun getResources(): Resources = adapted ?: super.getResources()

    fun updateResources(resources: Resources) {
        adapted = resources
    }
}
