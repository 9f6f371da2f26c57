package com.dalmeto.sdk.risk

/** Codes of risk-control results (Result.code). */
enum class ErrorCode(val value: Int) {
    /** The user closed the captcha. */
    CHECK_CANCEL(-14460),
    /** The captcha or its check failed. */
    CHECK_FAIL(-14461),
    /** The bff token is no longer valid; the user must sign in again. */
    TOKEN_EXPIRED(401),
}
