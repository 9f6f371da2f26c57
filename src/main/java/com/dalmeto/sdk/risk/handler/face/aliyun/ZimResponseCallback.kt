/*
 * Adapts the ZIM SDK's callback to coroutines: when the SDK delivers a verification response, the
 * suspended caller's continuation resumes with that response as its result.
 */
package com.dalmeto.sdk.risk.handler.face.aliyun

import com.alipay.face.api.ZIMCallback
import com.alipay.face.api.ZIMResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the suspended verification call with the ZIM response.
internal class ZimResponseCallback(
    private val continuation: Continuation<ZIMResponse>,
) : ZIMCallback {
    override fun response(response: ZIMResponse): Boolean {
        continuation.resume(response)
        return true
    }
}
