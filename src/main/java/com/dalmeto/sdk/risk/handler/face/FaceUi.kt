package com.dalmeto.sdk.risk.handler.face

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.dalmeto.sdk.bff.Result
import com.dalmeto.sdk.risk.RcLog
import com.dalmeto.sdk.util.gson.Gsons
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** An analytics event of the face verification. */
class FaceAuthEvent(val page: String, val vendor: String)

/** Reports the event (to the log). */
fun FaceAuthEvent.send(
    page: String = this.page,
    action: String = "show",
    status: String = "",
    message: String? = null,
    element: String = "",
) {
    RcLog.d(
        "FaceAuthEvent " + Gsons.getJson(
            mapOf("vendor" to vendor, "page" to page, "action" to action, "status" to status, "message" to message, "element" to element)
        )
    )
}

val Boolean.bitString: String
    get() = if (this) "1" else "0"

/**
 * Shows the result's text until the user answers: OK gives onOk's result; leaving the dialog
 * runs onCancel and gives the result as it is.
 */
suspend fun faceResult(
    context: Context,
    result: Result<Map<String, Any?>>,
    onOk: Dialog.() -> Result<Map<String, Any?>>,
    onCancel: Dialog.() -> Unit,
): Result<Map<String, Any?>> = suspendCancellableCoroutine { coroutine ->
    lateinit var dialog: AlertDialog
    dialog = AlertDialog.Builder(context)
        .setMessage(result.info)
        .setPositiveButton("确定", null)
        .setOnCancelListener {
            dialog.onCancel()
            if (coroutine.isActive) coroutine.resume(result)
        }
        .create()
    dialog.setOnShowListener {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val r = dialog.onOk()
            if (coroutine.isActive) coroutine.resume(r)
        }
    }
    dialog.show()
    coroutine.invokeOnCancellation { dialog.dismiss() }
}

/** Tells the user that a permission is off, with a way to the app's settings. */
fun permissionDenied(context: Context, title: String, message: String) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton("取消", null)
        .setPositiveButton("去设置") { _, _ ->
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        .show()
}
