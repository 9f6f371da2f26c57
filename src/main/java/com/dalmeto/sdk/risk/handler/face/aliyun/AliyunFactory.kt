/*
 * Builds an AliyunFaceService for the "aliyun" vendor from result data that must hold nid and
 * token strings.
 */
package com.dalmeto.sdk.risk.handler.face.aliyun

import android.content.Context
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.handler.face.FaceService
import com.dalmeto.sdk.util.gson.string

class AliyunFactory : FaceService.Factory {
  companion object {
    const val VENDOR = "aliyun"
  }

  override val vendor: String = VENDOR

  override fun create(
    context: Context,
    result: Result<Map<String, Any?>>
  ): FaceService {
    // If nid or token is missing, an IllegalArgumentException is thrown and no service is created.
    val nid = result.data.string("nid")
      ?: throw IllegalArgumentException("data.nid == null")
    val token = result.data.string("token")
      ?: throw IllegalArgumentException("data.token == null")
    return AliyunFaceService(context, nid, token)
  }
}
