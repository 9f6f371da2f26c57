/*
 * Writes the util package's logs under one tag at debug, info or warning level.
 */
package com.dalmeto.sdk.util.internal

import android.util.Log

internal object UtilLog {
    private const val TAG = "XSdkUtil"
    fun d(msg: String) { Log.d(TAG, msg) }
    fun i(msg: String) { Log.i(TAG, msg) }
    fun w(msg: String) { Log.w(TAG, msg) }
}
