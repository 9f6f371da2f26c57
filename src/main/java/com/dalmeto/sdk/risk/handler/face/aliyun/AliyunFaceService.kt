/*
 * Runs an Aliyun face-liveness check and turns its outcome into a Result. verify() first checks
 * that the ZIM SDK can be installed, asks the backend via init() for a certifyId and a code, and
 * runs the SDK screens through aliVerify. It then maps the SDK response code to a Result and, for
 * passing cases, asks the backend via verify(code) for the final status, which fixVerifyResult
 * turns into code and info. Each step sends events on one shared FaceAuthEvent, one Loading dialog
 * covers the backend calls, and finishVerify shows the result dialog.
 */
package com.dalmeto.sdk.risk.handler.face.aliyun

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.R
import com.dalmeto.sdk.risk.bff.expiredInfo
import com.dalmeto.sdk.risk.bff.fixExpired
import com.dalmeto.sdk.risk.bff.isTokenExpired
import com.dalmeto.sdk.risk.handler.face.FaceAuthEvent
import com.dalmeto.sdk.risk.handler.face.FaceService
import com.dalmeto.sdk.risk.handler.face.VendorVery
import com.dalmeto.sdk.risk.handler.face.bitString
import com.dalmeto.sdk.risk.handler.face.faceResult
import com.dalmeto.sdk.risk.handler.face.permissionDenied
import com.dalmeto.sdk.risk.handler.face.send
import com.dalmeto.sdk.util.Apps
import com.dalmeto.sdk.util.Ktx
import com.dalmeto.sdk.util.dialog.Loading
import com.dalmeto.sdk.util.gson.Gsons
import com.dalmeto.sdk.util.gson.evaluatePath
import com.dalmeto.sdk.util.gson.splitPath
import com.dalmeto.sdk.util.i18n.localize
import okio.ByteString.Companion.toByteString
import kotlin.coroutines.suspendCoroutine

@Suppress("unused")
class AliyunFaceService(
    override val context: Context,
    override val nid: String,
    override val token: String
) : FaceService() {

    @Transient
    override val vendor = "aliyun"

    /**
     * Built once on first read: the raw JPEG is read in full and closed by use, then wrapped as a
     * base64 data URI so it can sit inside the JSON UI config.
     */
    private val banner64 by lazy {
        val content = context.resources.openRawResource(R.raw.pppc_risk_face_half_body).use { it.readBytes() }
        "data:image/jpeg;base64," + content.toByteString().base64()
    }
    /**
     * Encoded the same way as banner64; used as the exit icon in faceConfig.
     */
    private val exit64 by lazy {
        val content = context.resources.openRawResource(R.raw.pppc_risk_face_exit).use { it.readBytes() }
        "data:image/jpeg;base64," + content.toByteString().base64()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun hasEnv(): Boolean = Ktx.tryGet {
        // Below API 21 this returns false without touching the SDK; otherwise it returns true only
        // if install and getMetaInfos both complete, and a null from Ktx.tryGet becomes false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return@tryGet false
        ZIMFacade.install(Apps.application.localize())
        ZIMFacade.getMetaInfos(Apps.application)
        return@tryGet true
    } ?: false

    /**
     * Recomputed on every read, so install runs again before the meta info is fetched each time
     * extra is built.
     */
    private val metaInfo: String
        get() {
            ZIMFacade.install(Apps.application.localize())
            return ZIMFacade.getMetaInfos(Apps.application)
        }
    /**
     * metaInfo is embedded without quotes, so extra is valid JSON only when that string is itself
     * a JSON value.
     */
    override val extra: String
        get() = """{"meta_info":$metaInfo}"""

    /**
     * Suspends until ZimResponseCallback, which is handed the continuation, resumes it with the
     * SDK's response.
     */
    private suspend fun aliVerify(certifyId: String): ZIMResponse = suspendCoroutine {
        val config = HashMap<String, String>()

        //此处是是否需要自行弹出Toast
        config["params_key_need_permission_toast"] = "true"
        config["params_key_need_permission_toast_duration"] = "10000"

        // A new facade is created on every call, with the custom UI listener and config set before
        // verify starts the flow.
        val zimFacade = ZIMFacadeBuilder.create(Apps.application.localize())
        zimFacade.setCustomUIListener(AliyunZIMUICustomListener)
        zimFacade.setCustomUIConfig(
            0,
            Gsons.getJson(
                mapOf(
                    "guideConfig" to mapOf(
                        "bannerImg" to banner64,
                        "startBtnBgColor" to "#F36464",
                        "agrtSelBgColor" to "#F36464",
                        "agrtColor" to "#F36464",
                        "dialogExitMsgColor" to "#666666"
                    ),
                    "faceConfig" to mapOf(
                        "exitIconBase64" to exit64,
                        "faceProgressStartColor" to "#FFFFFF",
                        "faceProgressEndColor" to "#F36464",
                        "faceTitleColor" to "#333333",
                        "dialogExitMsgColor" to "#666666"
                    )
                )
            )
        )

        zimFacade.verify(certifyId, true, config, ZimResponseCallback(it))
    }

    override suspend fun verify(): Result<Map<String, Any?>> {
        val event = FaceAuthEvent(page = "ThirdPage", vendor = "ali")

        if (!hasEnv()) {
            event.send(action = "open", status = "0", message = "未集成人脸sdk, 无法进行认证")
            return Result.error(info = "未集成${vendor}人脸sdk, 无法进行认证")
        }

        // The loading dialog covers only the init request and is dismissed before any of the early
        // returns below.
        val loading = Loading.getInstance(context)
        loading.show()
        val initResult = init().fixExpired()
        loading.dismiss()
        // Failures are logged before the expiry check, so an expired-token response is also
        // recorded.
        if (initResult.error || initResult.data == null) {
            event.send(page = "MessagePage", action = "click", status = "0", message = Gsons.getJson(initResult))
        }
        // Expiry is checked before the generic error, so an expired token yields Finish instead of
        // a plain error.
        if (initResult.isTokenExpired()) return VendorVery.Finish(initResult.code, initResult.info)
        if (initResult.error) return Result.error(initResult.code, initResult.info)
        val initData = initResult.data ?: return Result.error(info = "data is null", id = initResult.id ?: "")
        // The open event is sent before the SDK UI starts; any exception from that step is logged
        // with status -1 and returned as an error.
        val response = try {
            event.send(action = "open", status = "1")
            aliVerify(initData.certifyId)
        } catch (e: Exception) {
            event.send(action = "open", status = "-1", message = e.toString())
            return Result.error(info = e.toString())
        }
        if (response.code == 1000) {
            event.send(action = "router", status = "1")
        } else {
            event.send(action = "router", status = "0", message = response.retMessageSub)
        }
        // Example: code 1003 with reason Z1008 gives Closed, while code 1003 with another reason
        // falls to the else branch and yields an error whose info starts with the code and reason
        // in brackets.
        val resp: Result<Map<String, Any?>> = when {
            response.code == 1000 -> Result.result(0, "认证成功")
            response.code == 1001 && response.reason == "Z1019" -> {
                // Returns Cancel straight from verify, so this case skips finishVerify and its
                // events.
                permissionDenied(
                    context.localize(),
                    "请完成人脸识别",
                    "人脸识别需要使用摄像头，请您前往设置中打开相机/摄像头权限"
                )
                return VendorVery.Cancel
            }//权限拒绝
            response.code == 1003 && response.reason == "Z1008" -> VendorVery.Closed
            response.code == 1003 && response.reason == "Z1009" -> VendorVery.Closed
            // Code 2006 goes straight to the backend check; the fixed result then decides whether
            // the success branch below runs.
            response.code == 2006 -> {
                loading.show()
                val r = verify(initData.code)
                loading.dismiss()
                r.fixVerifyResult()
                event.send(
                    page = "Request",
                    action = "request",
                    status = r.success.bitString,
                    message = if (r.success) null else Gsons.getJson(r)
                )
                if (r.isTokenExpired()) VendorVery.Finish(r.code, r.info) else r
            }
            else -> Result.error(info = "[${response.code}-${response.reason}]认证失败，请重试或联系客服")
        }
        // Any successful resp, including Result.result(0, ...) for code 1000, triggers the backend
        // check; the loading is dismissed on every path, including the expired-token return.
        if (resp.success) {
            loading.show()
            val r = verify(initData.code)
            return r.fixVerifyResult().also {
                event.send(
                    page = "Request",
                    action = "request",
                    status = it.success.bitString,
                    message = if (it.success) null else Gsons.getJson(it)
                )
                if (it.error) {
                    // Code -12 is logged without the certifyId prefix; every other error carries
                    // it.
                    if (it.code != -12) {
                        event.send(message = "${initData.certifyId} ${Gsons.getJson(it)}")
                    } else {
                        event.send(message = Gsons.getJson(it))
                    }
                    if (it.isTokenExpired()) return VendorVery.Finish(it.code, it.info).also { loading.dismiss() }
                    // info is overwritten after logging, so the event keeps the backend message
                    // while the user sees a generic one with the code.
                    it.info = "[${it.code}]认证失败，请重试或联系客服"
                } else {
                    event.send()
                }
                loading.dismiss()
            }.finishVerify(event)
        } else return resp.finishVerify(event)
    }

    private suspend fun Result<Map<String, Any?>>.finishVerify(
        event: FaceAuthEvent
    ): Result<Map<String, Any?>> {
        // VendorVery results bypass the result dialog; only Closed adds a cancel-click event.
        if (this is VendorVery) {
            if (this is VendorVery.Closed) event.send(action = "click", element = "cancel")
            return this
        }
        val result = this
        // The first callback maps the result to Finish when the token is expired and to
        // Information otherwise; the second only logs a cancel click.
        return faceResult(context.localize(), result, {
            dismiss()
            if (result.error) event.send(page = "ResultPage", action = "click", element = "")
            if (result.isTokenExpired()) VendorVery.Finish(result.code, result.expiredInfo)
            else VendorVery.Information(result.code, result.info)
        }, {
            event.send(page = "ResultPage", action = "click", element = "cancel")
        })
    }

    private fun Result<Map<String, Any?>>.fixVerifyResult(): Result<Map<String, Any?>> {
        fixExpired()
        // status is read by path from data and converted through Gson to Int; it is null when data
        // is null.
        val status = data?.evaluatePath(*splitPath("status").toTypedArray())
            ?.let { Gsons.convert(it, object : TypeToken<Int>() {}.type) } as Int?
        if (success) {
            when (status) {
                0 -> {
                    code = -1
                    info = "认证失败，请重试或联系客服"
                }
                1 -> {
                    code = 0
                    info = "认证通过"
                }
                2 -> {
                    code = -1
                    info = "认证不通过"
                }
                else -> {
                    code = -1
                    info = "status=$status"
                }
            }
        }
        return this
    }

}
