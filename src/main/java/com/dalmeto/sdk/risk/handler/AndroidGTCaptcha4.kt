package com.dalmeto.sdk.risk.handler

import com.dalmeto.sdk.risk.RiskEventDispatcherHolder
import com.dalmeto.sdk.risk.util.gson
import com.geetest.captcha.GTCaptcha4Client

/** What the captcha is shown with. */
class GViewMessage(val captchaId: String, val configStr: String, val lang: String, val key: String)

/** The message for the captcha from the handler's data (captchaId, configStr, lang, key). */
fun gViewMessage(data: MutableMap<String, Any?>): GViewMessage = GViewMessage(
    captchaId = data["captchaId"].toString(),
    configStr = data["configStr"].toString(),
    lang = data["lang"].toString(),
    key = data["key"].toString(),
)

fun Any?.gsonJsonToString(): String = gson.toJson(this)

/** Shows the GeeTest v4 captcha on the handler's Activity and passes on its raw JSON answer. */
object AndroidGTCaptcha4 {
    fun send(
        handler: RiskEventDispatcherHolder,
        message: GViewMessage,
        onSuccess: (Any?) -> Unit,
        onFail: (Any?) -> Unit,
        canceler: () -> Unit,
    ) {
        val activity = handler.dispatcher?.activity()
        if (activity == null || activity.isFinishing) {
            onFail(mapOf("code" to "-1", "msg" to "no activity to show the captcha on").gsonJsonToString())
            return
        }
        val client = GTCaptcha4Client(activity, message.captchaId, message.configStr, message.lang, message.key)
        try {
            client.verify(object : GTCaptcha4Client.Listener {
                override fun onSuccess(json: String) = onSuccess(json)
                override fun onFailure(json: String) = onFail(json)
            })
        } catch (e: RuntimeException) {
            canceler()
        }
    }
}
