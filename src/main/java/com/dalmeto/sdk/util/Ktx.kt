package com.dalmeto.sdk.util

object Ktx {
    /** The block's value, or null when it throws. */
    inline fun <T> tryGet(block: () -> T): T? = try {
        block()
    } catch (e: Throwable) {
        null
    }
}
