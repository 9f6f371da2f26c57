package com.dalmeto.sdk.core

import com.beltador.gamelib.DALREMEX

object XSdk {
    /** Hands a route (papersdk://api/...) and its JSON parameters to the game SDK core's router. */
    @JvmStatic
    fun route(route: String, content: String) {
        DALREMEX.getInstance().route(route, content)
    }
}
