/*
 * Initializes the device provider, then takes the DOID from persistent storage; only if none is
 * stored does it request one from the server.
 */
package com.dalmeto.sdk.risk.internal

import com.dalmeto.sdk.bff.Bff
import com.dalmeto.sdk.bff.FixedValueFactory
import com.dalmeto.sdk.risk.DoidServer
import com.dalmeto.sdk.risk.RcLog
import com.dalmeto.sdk.risk.RiskCtrl
import com.dalmeto.sdk.risk.getDoid

internal suspend fun initDoid() {
  ShumeiRcProvider.init()
  DoidFactoryImpl.also { doid->
    /* 优先使用持久化存储的 DOID */
    doid.id = doid.id ?: doid.persistenceValue
    if (doid.id != null) {
      RcLog.d("persistence DOID=${doid.id}")
      return
    }

    val doidService = Bff.getClient().newBuilder()
      .setDoid(FixedValueFactory<String>(null))   // 内部返回 DOID 不需要设置
      .build()
      .retrofit(RiskCtrl.baseUrl)
      .create(DoidServer::class.java)
    val result = doidService.getDoid(
      doid.SDK_DEVICE_ID,
      ShumeiRcProvider.deviceId.takeIf { it?.matches(Regex("^B(?!null).*")) ?: false },
      doid.SDK_DOID
    )
    // An id assigned during the request is kept; if the response has no DOID, id stays null.
    doid.id = doid.id ?: result.data?.get("DOID")
    RcLog.d("GET DOID=${doid.id}")
  }

}
