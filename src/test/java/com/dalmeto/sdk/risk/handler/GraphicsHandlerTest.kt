/*
 * Tests of the captcha check behind the risk registry against a local risk server. setUp starts
 * that server and points RiskCtrl.dispatcher at a fresh Activity so dialogs appear there. check()
 * runs the suspending handler on a background thread while the test thread pumps the main looper,
 * clicks a dialog button and waits for the outcome. tearDown returns the dispatcher to the
 * DALREMEX instance's activity.
 */
package com.dalmeto.sdk.risk.handler

import android.app.Activity
import android.app.AlertDialog
import android.provider.Settings
import com.beltador.gamelib.DALREMEX
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.ErrorCode
import com.dalmeto.sdk.risk.RiskCtrl
import com.dalmeto.sdk.risk.RiskEventDispatcher
import com.dalmeto.sdk.risk.awaitDialog
import com.dalmeto.sdk.risk.awaitMain
import com.dalmeto.sdk.risk.internal.DoidFactoryImpl
import com.dalmeto.sdk.risk.internal.initDoid
import com.dalmeto.sdk.util.Apps
import com.dalmeto.sdk.util.persis.XConfig
import com.dalmeto.sdk.util.persis.XPref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.game.GameActivity
import standin.server.StubServer
import kotlin.concurrent.thread

/** The risk registry's captcha (GraphicsHandler) against the captcha stand-in and the risk server stand-in. */
@RunWith(RobolectricTestRunner::class)
class GraphicsHandlerTest {
    /**
     * The server URL is kept so the last test can restore the URL property after pointing it at an
     * unreachable port.
     */
    private lateinit var url: String

    @Before
    fun setUp() {
        url = StubServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RiskCtrl.dispatcher = RiskEventDispatcher { activity }
        // The captcha id starts cleared, so a non-null id after a test can only come from that
        // test's exchange with the server.
        RiskCtrl.initParams().captcha_id = null
    }

    @After
    fun tearDown() {
        RiskCtrl.dispatcher = RiskEventDispatcher { DALREMEX.getInstance().activity }
    }

    /**
     * A handler built this way shows its dialog on the test activity. The bare GraphicsHandler()
     * in the error test needs no dispatcher, because those cases return before any dialog.
     */
    private fun handler() = GraphicsHandler().also { it.dispatcher = RiskCtrl.dispatcher }

    private fun risky(data: Map<String, Any?>) = Result<Map<String, Any?>>().also { it.data = data }

    /** Runs the check off the main thread, answers the captcha dialog with [button] and gives the outcome. */
    private fun check(button: Int, handle: suspend () -> Result<Map<String, Any?>>): Result<Map<String, Any?>> {
        var out: Result<Map<String, Any?>>? = null
        // The handler is run on another thread because the test thread has to stay free to pump
        // the main looper, find the dialog and click it.
        thread { out = runBlocking { handle() } }
        (awaitDialog() as AlertDialog).getButton(button).performClick()
        awaitMain { out != null }
        return out!!
    }

    @Test
    fun aRiskResultPassesTheCaptchaThroughTheRegistry() {
        // This path goes through RiskCtrl.handle, the registry entry point, not through the
        // handler directly. The nonce sits under data.risk.
        val out = check(AlertDialog.BUTTON_POSITIVE) { RiskCtrl.handle(risky(mapOf("risk" to mapOf("nonce" to "n-1")))) }
        assertEquals(0, out.code)
        assertEquals("success", out.data!!["result"])
        assertNotNull("the server's captcha id is kept", RiskCtrl.initParams().captcha_id)
    }

    @Test
    fun closingTheCaptchaIsCheckCancel() {
        val out = check(AlertDialog.BUTTON_NEGATIVE) { handler().handle(risky(mapOf("risk" to mapOf("nonce" to "n")))) }
        assertEquals(ErrorCode.CHECK_CANCEL.value, out.code)
    }

    @Test
    fun aServerThatRejectsTheAnswerGivesItsError() {
        // A captcha id the server never issued makes it reject the answer. Its failure message and
        // code -1 then come back unchanged.
        RiskCtrl.initParams().captcha_id = "not-issued-by-the-server"
        val out = check(AlertDialog.BUTTON_POSITIVE) { handler().handle(risky(mapOf("risk" to mapOf("nonce" to "n")))) }
        assertEquals(-1, out.code)
        assertEquals("captcha check failed", out.info)
    }

    @Test
    fun aResultWithoutRiskOrNonceIsAnError() = runBlocking {
        val noRisk = GraphicsHandler().handle(risky(mapOf("other" to 1)))
        // Code and info are compared as one pair, so either one differing fails with both shown.
        assertEquals(ErrorCode.CHECK_FAIL.value to "data.risk not found", noRisk.code to noRisk.info)
        val noNonce = GraphicsHandler().handle(risky(mapOf("risk" to mapOf<String, Any?>())))
        assertEquals(ErrorCode.CHECK_FAIL.value to "nonce not found", noNonce.code to noNonce.info)
    }

    @Test
    fun langIsChineseAtHomeAndTheUsersLanguageOverseas() {
        // Without the overseas flag the language is "zho", whatever languageType holds. Once
        // overseas, languageType 4 gives "kor" and 6 gives "eng".
        assertEquals("zho", GraphicsHandler.lang())
        XConfig.oversea = true
        XPref.languageType = 4
        assertEquals("kor", GraphicsHandler.lang())
        XPref.languageType = 6
        assertEquals("eng", GraphicsHandler.lang())
    }

    @Test
    fun theStartFetchesTheDoidThenTheNextStartReusesTheStoredOne() = runBlocking {
        Settings.Secure.putString(Apps.application.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        DoidFactoryImpl.id = null
        // Starting GameActivity runs the SDK start-up. The captcha id turning non-null is the
        // signal that start-up, including the doid request, has finished.
        Robolectric.buildActivity(GameActivity::class.java).setup()
        awaitMain { RiskCtrl.initParams().captcha_id != null }
        val doid = DoidFactoryImpl.id
        assertNotNull(doid)
        assertEquals(doid, XPref.doid)
        // The next start: nothing in memory, and no server to ask.
        DoidFactoryImpl.id = null
        // Port 1 on loopback has no server, so initDoid can only end with the same id by reading
        // the one stored in XPref. The finally block restores the URL for later tests.
        System.setProperty(StubServer.URL_PROPERTY, "http://127.0.0.1:1/")
        try {
            initDoid()
        } finally {
            System.setProperty(StubServer.URL_PROPERTY, url)
        }
        assertEquals(doid, DoidFactoryImpl.id)
    }
}
