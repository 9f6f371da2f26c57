/*
 * Tests of face verification as login runs it: FaceService.handle goes through a welcome dialog,
 * the vendor flow and a result AlertDialog to the callback, which stores the result in out.
 * ZIMFacade.answerNext queues the answer the next verification receives, and camera permission is
 * granted in setUp unless a test denies it. The helpers pump the main looper until each dialog, or
 * the callback, appears.
 */
package com.dalmeto.sdk.risk.handler.face

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import com.alipay.face.api.ZIMFacade
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.R
import com.dalmeto.sdk.risk.awaitDialog
import com.dalmeto.sdk.risk.awaitMain
import com.beltador.gamelib.DALREMEX
import com.dalmeto.sdk.risk.handler.face.aliyun.AliyunZIMUICustomListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.game.GameActivity
import standin.server.StubServer

/** Face verification as the login calls it (FaceService.handle with vendor "aliyun"), against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class FaceServiceTest {
    private lateinit var activity: Activity
    /**
     * out stays null until the verification's callback fires, and the awaitMain loops poll it.
     */
    private var out: Result<Map<String, Any?>>? = null

    @Before
    fun setUp() {
        StubServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
    }

    /** Starts the verification, presses the welcome dialog's [button] and runs until the dialog after it. */
    private fun start(button: Int, token: String = "token-1"): FaceWelcomeDialog {
        // The dialog shown before the call is captured, so awaitDialog waits for the new welcome
        // dialog and not one left over from earlier.
        val previous = ShadowDialog.getLatestDialog()
        FaceService.handle(activity, "nid-1", token, "aliyun") { out = it }
        val welcome = awaitDialog(previous) as FaceWelcomeDialog
        welcome.findViewById<View>(button)!!.performClick()
        return welcome
    }

    /** Runs until the callback, pressing OK on the result dialog that shows [text]. */
    private fun confirmResult(text: String): Result<Map<String, Any?>> {
        // This waits for a showing AlertDialog, checks its message, confirms it, then waits for
        // the callback that the confirmation leads to.
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(text, shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { out != null }
        return out!!
    }

    @Test
    fun aPassedFaceIsCodeZero() {
        // With this queued answer the flow is expected to reach a passed result: an Information
        // whose code is 0.
        ZIMFacade.answerNext(1000, null)
        start(R.id.pppc_risk_next)
        val result = confirmResult("认证通过")
        assertTrue(result is VendorVery.Information)
        assertEquals(0, result.code)
    }

    @Test
    fun theSdksFailureIsAskedOfTheServerWhoseStatusDecides() {
        ZIMFacade.answerNext(2006, "Z5120")
        start(R.id.pppc_risk_next)
        // The SDK's failure code is sent to the server, whose status decides the result. The
        // callback's info is expected to equal the message the dialog showed.
        assertEquals(-1 to "认证不通过", confirmResult("认证不通过").let { it.code to it.info })
    }

    @Test
    fun closingTheFaceScreenIsClosed() {
        // No answer is queued, and the test expects the face screen to end as Closed with no
        // result dialog to confirm.
        start(R.id.pppc_risk_next)
        awaitMain { out != null }
        assertSame(VendorVery.Closed, out)
    }

    @Test
    fun aDeniedCameraShowsTheSettingsNoticeAndCancels() {
        ZIMFacade.answerNext(1001, "Z1019")
        start(R.id.pppc_risk_next)
        awaitMain { out != null }
        // After this queued answer the callback gets Cancel. The latest dialog is then an
        // AlertDialog whose title is the notice about finishing face verification.
        assertSame(VendorVery.Cancel, out)
        assertEquals("请完成人脸识别", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
    }

    @Test
    fun theWelcomeDialogsCloseEndsWithoutVerifying() {
        ZIMFacade.answerNext(1000, null)
        val welcome = start(R.id.pppc_risk_close)
        // out is checked without waiting, so the welcome dialog's close button has to deliver
        // Closed during the click itself.
        assertSame(VendorVery.Closed, out)
        // The welcome dialog is dismissed and is still the latest dialog, so no further dialog was
        // opened.
        assertTrue(!welcome.isShowing && ShadowDialog.getLatestDialog() === welcome)
    }

    @Test
    fun withoutTheCameraTheFaceScreensRequestGoesThroughTheCoreToTheGame() {
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Called directly with no permissions, the listener returns false for this activity.
        assertFalse(AliyunZIMUICustomListener.onPermissionRequest(game, emptyList(), "face"))
        activity = game
        // Camera permission is denied only after the direct call, so the full flow below has to
        // ask for it through the game activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA)
        start(R.id.pppc_risk_next)
        awaitMain { out != null }
        assertSame(VendorVery.Cancel, out)
        val asked = shadowOf(game).lastRequestedPermission
        assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())
        // Answering the game's permission request with a grant sends a callback to DALREMEX with
        // the compliance-request route and a JSON body of the permission name and ret 0.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        val answer = DALREMEX.getInstance().callbacks.last()
        assertEquals("papersdk://api/permission/compliancerequest" to """{"msg":"$CAMERA","ret":0}""", answer.route to answer.json)
    }

    @Test
    fun anExpiredTokenFinishes() {
        // With an empty token the flow is expected to end in Finish with code 401.
        start(R.id.pppc_risk_next, token = "")
        awaitMain { out != null }
        assertTrue(out is VendorVery.Finish)
        assertEquals(401, out!!.code)
    }
}
