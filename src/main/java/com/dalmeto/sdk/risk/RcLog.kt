/*
 * Logs risk-control messages under one tag, and a Throwable is also passed as the exception, so
 * its stack trace prints.
 */
package com.dalmeto.sdk.risk

import android.util.Log

object RcLog {
    private const val TAG = "RiskCtrl"

    fun d(msg: Any?) {
        if (msg is Throwable) Log.d(TAG, msg.toString(), msg) else Log.d(TAG, msg.toString())
    }

    fun w(msg: Any?) {
        if (msg is Throwable) Log.w(TAG, msg.toString(), msg) else Log.w(TAG, msg.toString())
    }
}
