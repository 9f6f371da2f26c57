package com.dalmeto.sdk.risk.bff

import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.ErrorCode

private const val EXPIRED_INFO = "登录已失效，请重新登录"

fun Result<*>.isTokenExpired(): Boolean = code == ErrorCode.TOKEN_EXPIRED.value

/** The text shown for an expired token. */
val Result<*>.expiredInfo: String?
    get() = if (isTokenExpired()) EXPIRED_INFO else info

/** Gives an expired-token result without a text the expiry text; returns the receiver. */
fun <T> Result<T>.fixExpired(): Result<T> {
    if (isTokenExpired() && info.isNullOrBlank()) info = EXPIRED_INFO
    return this
}
