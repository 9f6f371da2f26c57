package com.dalmeto.sdk.risk

import android.app.Activity
import com.dalmeto.sdk.bff.Result

/** Handles a bff result that asks for a risk check, and gives the check's outcome. */
interface RcHandler {
    suspend fun handle(result: Result<Map<String, Any?>>): Result<Map<String, Any?>>
}

/** Gives the Activity that risk checks show their UI on. */
fun interface RiskEventDispatcher {
    fun activity(): Activity?
}

interface RiskEventDispatcherHolder {
    var dispatcher: RiskEventDispatcher?
}
