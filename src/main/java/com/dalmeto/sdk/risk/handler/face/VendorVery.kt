/*
 * Results with a fixed code and info: the setters discard writes, so Cancel and Closed both always
 * report code -2.
 */
package com.dalmeto.sdk.risk.handler.face

import com.dalmeto.sdk.bff.Result

interface VendorVery {
  class Finish(ret: Int, msg: String?) : ReadOnlyResult(ret, msg)
  class Information(ret: Int, msg: String?) : ReadOnlyResult(ret, msg)
  object Cancel : ReadOnlyResult(-2)
  object Closed : ReadOnlyResult(-2)

  open class ReadOnlyResult(
    private val ret: Int,
    private val msg: String? = null
  ) : Result<Map<String, *>>(), VendorVery {
    override var code: Int
      get() = ret
      set(_) {}
    override var info: String?
      get() = msg
      set(_) {}
  }
}
