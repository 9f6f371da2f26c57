/*
 * Collects resource transforms and applies them in the order they were added to a context. Each
 * stored transform takes snapshots of the scope's configuration and metrics, runs the caller's
 * lambda, and logs whatever differs in the returned Resources. invoke gives every transform a new
 * TransformScope on the same context. It writes each result back before the next transform runs,
 * so later transforms see earlier changes.
 */
package com.dalmeto.sdk.util.ui.internal

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import com.dalmeto.sdk.util.context.UiAdaptContext
import com.dalmeto.sdk.util.internal.UtilLog
import com.dalmeto.sdk.util.ui.ResTransformer
import com.dalmeto.sdk.util.ui.TransformScope

class ResTransformerWrapper : ResTransformer {

    private val transforms = mutableListOf<TransformScope.() -> Resources>()

    /**
     * The caller's lambda is wrapped rather than stored directly, so the logging happens each time
     * invoke runs. The method returns this, so calls can be chained.
     */
    override fun onAcceptTransform(transform: TransformScope.() -> Resources): ResTransformer {
        transforms.add {
            // The snapshots are copies, so the diffs below compare the state before the transform
            // with its result even if the transform changes the scope's resources in place.
            val config =
                Configuration(this.resources.configuration)
            val dm = DisplayMetrics().also {
                it.setTo(this.resources.displayMetrics)
            }
            val result = transform()
            val configDiff =
                config.diffToString(result.configuration)
                    .takeIf { it.isNotBlank() }
            configDiff?.let {
                UtilLog.d("transform diff config: $it")
            }
            val metricDiff =
                dm.diffToString(result.displayMetrics)
                    .takeIf { it.isNotBlank() }
            metricDiff?.let {
                UtilLog.d("transform diff metrics: $it")
            }
            UtilLog.d("transformed metrics: ${this.resources.displayMetrics}")
            result
        }
        return this
    }

    override fun invoke(context: Context): Context {
        UtilLog.i("transform invoke: $context")
        UtilLog.i("transform invoke: ${context.resources.displayMetrics}")
        UtilLog.i("transform invoke: ${context.resources.configuration}")
        transforms.forEach { transform ->
            val result = transform(TransformScope(context))
            // A UiAdaptContext takes the new Resources through updateResources. Any other context
            // keeps its own Resources object, and only the configuration and metrics values are
            // copied into it.
            when (context) {
                is UiAdaptContext -> {
                    context.updateResources(result)
                }

                else -> {
                    // update config.
                    context.resources.configuration.setTo(result.configuration)
                    // update display metrics.
                    context.resources.displayMetrics.setTo(result.displayMetrics)
                }
            }
        }
        return context
    }

    companion object {
        /**
         * Shortcut for a wrapper that holds one transform. Further transforms can be chained on
         * the returned ResTransformer.
         */
        inline fun of(
            noinline transform: TransformScope.() -> Resources,
        ): ResTransformer = ResTransformerWrapper()
            .onAcceptTransform(transform)
    }
}
