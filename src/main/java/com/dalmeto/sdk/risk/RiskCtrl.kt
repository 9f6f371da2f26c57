package com.dalmeto.sdk.risk

import com.beltador.gamelib.DALREMEX
import com.dalmeto.sdk.bff.Bff
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.handler.GraphicsHandler
import com.dalmeto.sdk.risk.internal.DoidFactoryImpl
import com.dalmeto.sdk.risk.internal.initDoid

/**
 * Risk control: the server settings, and the registry that hands a bff result asking for a check
 * (a data key such as "risk") to the handler registered for that key.
 */
object RiskCtrl {
    /** Base URL of the risk servers, from the setting "papersdk.server.url". */
    const val URL_SETTING = "papersdk.server.url"

    /** The test environment (setting "papersdk.risk.tst"). */
    val isTst: Boolean
        get() = System.getProperty("papersdk.risk.tst").toBoolean()

    val baseUrl: String
        get() = System.getProperty(URL_SETTING) ?: throw IllegalStateException("$URL_SETTING is not set")

    /** The outcome of [init]'s request to the captcha server. */
    var initResult: Result<*>? = null

    /** Gives the Activity the risk checks' UI shows on: the game's, as the game SDK core holds it. */
    var dispatcher: RiskEventDispatcher? = RiskEventDispatcher { DALREMEX.getInstance().activity }

    private val params = InitParams()
    private val handlers = LinkedHashMap<String, RcHandler>()

    init {
        register("risk", GraphicsHandler())
    }

    fun initParams(): InitParams = params

    fun <T> create(service: Class<T>): T =
        Bff.getClient().newBuilder().setDoid(DoidFactoryImpl).build().retrofit(baseUrl).create(service)

    fun register(key: String, handler: RcHandler) {
        handlers[key] = handler
    }

    /** Runs the handler of the first registered key that the result's data holds; other results pass as they are. */
    suspend fun handle(result: Result<Map<String, Any?>>): Result<Map<String, Any?>> {
        val data = result.data ?: return result
        val handler = handlers.entries.firstOrNull { data.containsKey(it.key) }?.value ?: return result
        (handler as? RiskEventDispatcherHolder)?.dispatcher = dispatcher
        return handler.handle(result)
    }

    /** Gets the DOID, then the captcha server's init parameters. */
    suspend fun init() {
        try {
            initDoid()
        } catch (e: Exception) {
            RcLog.w(msg = e)
        }
        initResult = try {
            create(FigureServer::class.java).init().also { r ->
                r.data?.captcha_id?.let { params.captcha_id = it }
            }
        } catch (e: Exception) {
            RcLog.w(msg = e)
            Result.error<Any>(msg = e)
        }
    }
}
