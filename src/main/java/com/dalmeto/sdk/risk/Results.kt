package com.dalmeto.sdk.risk

import com.dalmeto.sdk.bff.Result

/** A risk error: the code's value, and msg (a text, or anything, as its string) as the info. */
fun <T> Result.Companion.error(code: ErrorCode = ErrorCode.CHECK_FAIL, msg: Any? = null): Result<T> =
    error(code.value, msg?.toString())
