package com.dalmeto.sdk.core

import java.lang.reflect.Modifier

object XSdk {
    /** Hands a route (papersdk://api/...) and its JSON parameters to the game SDK core's router. */
    @JvmStatic
    fun route(route: String, content: String) {
        val core = Class.forName("com.beltador.gamelib.DALREMEX")
        val method = core.getMethod("route", String::class.java, String::class.java)
        val target = if (Modifier.isStatic(method.modifiers)) null else core.getMethod("getInstance").invoke(null)
        method.invoke(target, route, content)
    }
}
