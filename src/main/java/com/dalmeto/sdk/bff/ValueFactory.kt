package com.dalmeto.sdk.bff

/** Yields a value each time a request is built (null: none). */
interface ValueFactory<T> {
    fun get(): T?
}

/** Always yields the value it was given. */
class FixedValueFactory<T>(private val value: T?) : ValueFactory<T> {
    override fun get(): T? = value
}
