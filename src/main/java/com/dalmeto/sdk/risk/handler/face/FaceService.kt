package com.dalmeto.sdk.risk.handler.face

import android.app.Activity
import android.content.Context
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.RcLog
import com.dalmeto.sdk.risk.RiskCtrl
import com.dalmeto.sdk.risk.handler.face.aliyun.AliyunFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.IOException

/** The face server's answer to init: the vendor's certify id and the server's code for the verify request. */
class FaceInitData(val certifyId: String, val code: String)

interface FaceServer {
    @FormUrlEncoded
    @POST("risk/face/init")
    suspend fun init(
        @Field("nid") nid: String,
        @Field("token") token: String,
        @Field("vendor") vendor: String,
        @Field("extra") extra: String?,
    ): Result<FaceInitData>

    @FormUrlEncoded
    @POST("risk/face/verify")
    suspend fun verify(
        @Field("nid") nid: String,
        @Field("token") token: String,
        @Field("code") code: String,
    ): Result<Map<String, Any?>>
}

/** A face verification of one account (nid, token) with one vendor's SDK. */
abstract class FaceService {
    abstract val context: Context
    abstract val nid: String
    abstract val token: String
    abstract val vendor: String
    /** Vendor facts sent with init (JSON). */
    abstract val extra: String?

    /** The vendor's SDK is present. */
    abstract fun hasEnv(): Boolean

    /** Runs the whole verification; code 0 when it passed. */
    abstract suspend fun verify(): Result<Map<String, Any?>>

    /** Asks the face server for a verification. */
    suspend fun init(): Result<FaceInitData> = request { it.init(nid, token, vendor, extra) }

    /** Asks the face server for the outcome of the verification with this code (data.status). */
    suspend fun verify(code: String): Result<Map<String, Any?>> = request { it.verify(nid, token, code) }

    private suspend fun <T> request(call: suspend (FaceServer) -> Result<T>): Result<T> = try {
        call(RiskCtrl.create(FaceServer::class.java))
    } catch (e: IOException) {
        RcLog.w(msg = e)
        Result.error(-12, "请连接网络后重试")
    }

    interface Factory {
        val vendor: String
        fun create(context: Context, result: Result<Map<String, Any?>>): FaceService
    }

    companion object {
        private val factories = listOf<Factory>(AliyunFactory()).associateBy { it.vendor }

        /**
         * Verifies the face of the account (nid, token) with the vendor's SDK: shows the welcome dialog, runs
         * the verification on its OK and hands the result to the callback (VendorVery.Closed on its close).
         */
        @JvmStatic
        fun handle(
            activity: Activity,
            nid: String,
            token: String,
            vendor: String,
            callback: (Result<Map<String, Any?>>) -> Unit,
        ) {
            val factory = factories[vendor] ?: return callback(Result.error(info = "不支持的人脸认证: $vendor"))
            val service = try {
                factory.create(activity, Result<Map<String, Any?>>().apply { data = mapOf("nid" to nid, "token" to token) })
            } catch (e: IllegalArgumentException) {
                return callback(Result.error(info = e.message))
            }
            FaceWelcomeDialog(activity).apply {
                this.service = service
                onCloseClick = {
                    it.dismiss()
                    callback(VendorVery.Closed)
                }
                onOkClick = {
                    it.dismiss()
                    MainScope().launch {
                        callback(
                            try {
                                service.verify()
                            } catch (e: Exception) {
                                RcLog.w(msg = e)
                                Result.error(info = e.toString())
                            }
                        )
                    }
                }
            }.show()
        }
    }
}
