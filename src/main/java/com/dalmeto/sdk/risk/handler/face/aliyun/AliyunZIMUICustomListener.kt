/*
 * Face-scan UI hooks that return the default alert texts unchanged and send permission requests
 * through the SDK router.
 */
package com.dalmeto.sdk.risk.handler.face.aliyun

import android.app.Activity
import com.alipay.face.api.ZIMUICustomListener
import com.dalmeto.sdk.core.XSdk
import com.dalmeto.sdk.util.gson.Gsons

object AliyunZIMUICustomListener : ZIMUICustomListener {
	override fun onAlertTitle(resText: String?): String? = resText

	override fun onAlertMessage(resText: String?): String? = resText

	override fun onAlertOKButton(resText: String?): String? = resText

	override fun onAlertCancelButton(resText: String?): String? = resText

	override fun onPageScanCloseImage(): Int = 0

	override fun onIsPageScanCloseImageLeft(): Boolean = true

	override fun onPermissionRequest(
		activity: Activity?,
		requestPerms: List<String>?,
		verifyType: String?
	): Boolean {
		// Null or empty input returns false; otherwise only the first permission is routed, as
		// JSON under the key permission, and true is returned.
		if (requestPerms.isNullOrEmpty()) return false
		XSdk.route(
			"papersdk://api/permission/compliancerequest",
			Gsons.getJson(mapOf("permission" to requestPerms[0]))
		)
		return true
	}

}
