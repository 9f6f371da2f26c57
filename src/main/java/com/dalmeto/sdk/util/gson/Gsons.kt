package com.dalmeto.sdk.util.gson

import com.google.gson.Gson
import java.lang.reflect.Type

object Gsons {
    private val gson = Gson()

    fun getJson(src: Any?): String = gson.toJson(src)

    /** src as the given type, through its JSON tree. */
    fun convert(src: Any?, type: Type): Any? = gson.fromJson(gson.toJsonTree(src), type)
}

/** The value under key as a string. */
fun Map<String, Any?>?.string(key: String): String? = this?.get(key)?.toString()

/** "a.b.c" as its keys. */
fun splitPath(path: String): List<String> = path.split('.').filter { it.isNotEmpty() }

/** The value found by following the keys (or list indexes) through nested maps and lists; null where one is missing. */
fun Any?.evaluatePath(vararg path: String): Any? = path.fold(this) { node, key ->
    when (node) {
        is Map<*, *> -> node[key]
        is List<*> -> key.toIntOrNull()?.let { node.getOrNull(it) }
        else -> null
    }
}
