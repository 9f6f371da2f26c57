package com.dalmeto.sdk.bff

/**
 * A bff answer: code 0 is success, any other code an error with info as its text.
 */
open class Result<T> {
    open var code: Int = 0
    open var info: String? = null
    var data: T? = null
    var id: String? = null

    val success: Boolean
        get() = code == 0
    val error: Boolean
        get() = !success

    companion object {
        @JvmStatic
        fun <T> error(code: Int = -1, info: String? = null, id: String? = ""): Result<T> =
            Result<T>().also {
                it.code = code
                it.info = info
                it.id = id
            }

        @JvmStatic
        fun <T> result(code: Int, info: String?): Result<T> = Result<T>().also {
            it.code = code
            it.info = info
        }
    }
}
