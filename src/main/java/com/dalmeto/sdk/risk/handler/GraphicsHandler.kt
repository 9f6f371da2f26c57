/*
 * Runs a captcha step inside a risk-control flow. handle returns the SDK init result unchanged
 * when its data is a map. Otherwise it reads the nonce from the incoming risk map, resolves a
 * captcha id, shows the captcha on the main thread and waits for its JSON. That JSON's fields plus
 * the nonce go to the server check call, and the parsed body becomes the result. Failures are
 * logged and turned into errors that carry the raw captcha response.
 */
package com.dalmeto.sdk.risk.handler

import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.ErrorCode
import com.dalmeto.sdk.risk.FigureServer
import com.dalmeto.sdk.risk.RcHandler
import com.dalmeto.sdk.risk.RcLog
import com.dalmeto.sdk.risk.RiskCtrl
import com.dalmeto.sdk.risk.RiskEventDispatcher
import com.dalmeto.sdk.risk.RiskEventDispatcherHolder
import com.dalmeto.sdk.risk.error
import com.dalmeto.sdk.risk.util.gson
import com.dalmeto.sdk.util.persis.XConfig
import com.dalmeto.sdk.util.persis.XPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class GraphicsHandler : RcHandler, RiskEventDispatcherHolder {

    companion object {

        /**
         * Used only when neither the init params nor the server init supply an id. It is picked by
         * RiskCtrl.isTst on first access and then stays fixed.
         */
        private val CAPTCHA_ID by lazy {
            if (RiskCtrl.isTst) "TEST_CAPTCHA_ID_PLACEHOLDER" else "CAPTCHA_ID_PLACEHOLDER"
        }

        private val langMap = mapOf(
            1 to "eng",
            2 to "zho",
            3 to "zho-tw",
            4 to "kor",
            5 to "jpn",
            7 to "deu",
            8 to "fra",
            9 to "th",
            11 to "pon",
            13 to "ind",
        )

        /**
         * Overseas builds map XPref.languageType through langMap: 4 gives "kor", and an unmapped 6
         * falls back to "eng". Other builds always get "zho".
         */
        internal fun lang(): String = if (XConfig.oversea)
            langMap[XPref.languageType] ?: "eng"
        else
            "zho"
    }

    override var dispatcher: RiskEventDispatcher? = null

    /**
     * Evaluated once per handler instance. Only the data's type is checked, not its keys or
     * values; null or non-map data gives null.
     */
    @Suppress("UNCHECKED_CAST")
    private val envResult: Result<Map<String, Any?>>? by lazy {
        val initResult = RiskCtrl.initResult
        when (initResult?.data) {
            is Map<*, *> -> initResult as Result<Map<String, Any?>>
            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun handle(result: Result<Map<String, Any?>>): Result<Map<String, Any?>> {
        // When init data is a map, every call returns it and no captcha is shown.
        envResult?.let { return it }
        // A missing risk map or nonce ends the call before any network request.
        val risk = result.data?.get("risk") as Map<String, Any?>? ?: return Result.error(msg = "data.risk not found")
        val nonce = risk["nonce"] as String? ?: return Result.error(msg = "nonce not found")
        val server = RiskCtrl.create(FigureServer::class.java)
        val captchaId = try {
            // Uses the cached id first, then the server init, whose value is stored back even when
            // null. Any exception falls back to CAPTCHA_ID.
            RiskCtrl.initParams().captcha_id ?: run {
                server.init().data?.captcha_id.also {
                    RiskCtrl.initParams().captcha_id = it
                }
            }
        } catch (e: Exception) {
            RcLog.d(msg = e)
            null
        } ?: CAPTCHA_ID
        // Suspends until a captcha callback resumes or the canceler cancels.
        val response = withContext(Dispatchers.Main) {
            showCaptcha(nonce, captchaId)
        }
        val body = try {
            // A response that fails to parse or yields null returns an error whose message is the
            // raw response.
            gson.fromJson<Map<*, *>>(response, object : TypeToken<Map<*, *>>() {}.type)
        } catch (e: Exception) {
            RcLog.w(msg = e)
            null
        } ?: return Result.error(msg = response)
        // Any "code" key counts as failure. Only the string form "-14460" maps to CHECK_CANCEL.
        body["code"]?.let {
            return if (it.toString() == "-14460") Result.error(ErrorCode.CHECK_CANCEL, response) else Result.error(msg = response)
        }
        val responseBody = try {
            // A missing or non-string field throws on its cast, and the catch below turns that
            // into an error.
            server.check(
                captcha_id = body["captcha_id"] as String,
                lot_number = body["lot_number"] as String,
                pass_token = body["pass_token"] as String,
                gen_time = body["gen_time"] as String,
                captcha_output = body["captcha_output"] as String,
                nonce = nonce,
            )
        } catch (e: Throwable) {
            RcLog.w(msg = e)
            return Result.error(msg = response)
        }

        try {
            // A null parse makes the !! throw, which the outer catch logs before falling through
            // to the final error.
            val responseStr = responseBody.string()
            val parsed = try {
                gson.fromJson<Result<Map<String, Any?>>>(
                    responseStr,
                    object : TypeToken<Result<Map<String, Any?>>>() {}.type
                )
            } catch (e: Exception) {
                RcLog.w(msg = e)
                null
            }
            return parsed!!
        } catch (e: Throwable) {
            RcLog.w(msg = e)
        }

        return Result.error(msg = response)
    }

    // Shows the captcha on the main thread and resumes with its raw JSON result
    private suspend fun showCaptcha(nonce: String, captchaId: String): String =
        suspendCancellableCoroutine { coroutine ->
            val configStr = mapOf("device_info" to nonce).gsonJsonToString()
            val data = mutableMapOf<String, Any?>(
                "configStr" to configStr,
                "captchaId" to captchaId,
                "lang" to lang()
            )
            // Keyed on the same oversea flag that lang() uses.
            if (XConfig.oversea) {
                data["key"] = "OVERSEA_KEY_PLACEHOLDER"
            } else {
                data["key"] = "DOMESTIC_KEY_PLACEHOLDER"
            }

            // Success and failure both resume with the callback value as a string, or "" when it
            // is null, so handle alone decides the outcome from the JSON.
            AndroidGTCaptcha4.send(
                handler = this@GraphicsHandler,
                message = gViewMessage(data),
                onSuccess = {
                    RcLog.d(msg = "onSuccess: $it")
                    coroutine.resume(it?.toString() ?: "") { cause, cancel, context ->
                        RcLog.d(msg = "coroutine.resume: $cause, $cancel, $context")
                    }
                },
                onFail = {
                    RcLog.d(msg = "onFail: $it")
                    coroutine.resume(it?.toString() ?: "") { cause, cancel, context ->
                        RcLog.d(msg = "coroutine.resume: $cause, $cancel, $context")
                    }
                },
                canceler = coroutine::cancel
            )
        }
}
