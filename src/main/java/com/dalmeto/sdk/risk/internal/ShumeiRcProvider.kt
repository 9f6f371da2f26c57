package com.dalmeto.sdk.risk.internal

import com.dalmeto.sdk.risk.RcLog

/**
 * The Shumei device-fingerprint provider. The Shumei SDK is not part of this build, so there is no
 * Shumei device id: [deviceId] stays null and the DOID request goes without it.
 */
internal object ShumeiRcProvider {
    var deviceId: String? = null
        private set

    fun init() {
        RcLog.d("Shumei SDK absent, no Shumei device id")
    }
}
