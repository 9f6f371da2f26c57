/*
 * Stand-in for the Aliyun face SDK (ZIM). There is no camera here: verify answers that the user closed the face
 * screen (1003 / Z1008), unless a test's own call to answerNext sets the next answer. The vendor's cloud keeps the
 * outcome for the game's server: here that is the server stand-in's face record (RiskEndpoints.faceOutcome).
 * Without the camera permission verify first asks the UI listener; when it takes the request, the answer is a
 * refused camera (1001 / Z1019).
 */
package com.alipay.face.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

import standin.server.RiskEndpoints;

public class ZIMFacade {
    private static Context installed;
    private static ZIMResponse nextAnswer;

    private final Context context;
    private ZIMUICustomListener listener;
    private final HashMap<Integer, String> uiConfigs = new HashMap<>();

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = context.getApplicationContext();
    }

    /** Device facts for the vendor's server, as a JSON object. */
    public static String getMetaInfos(Context context) {
        if (installed == null) {
            throw new IllegalStateException("ZIMFacade.install was not called");
        }
        try {
            return new JSONObject()
                    .put("deviceType", "android")
                    .put("deviceModel", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("apdidToken", "")
                    .put("appName", context.getPackageName())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer of the next verify only (a test's call). */
    public static void answerNext(int code, String reason) {
        nextAnswer = new ZIMResponse(code, reason, reason);
    }

    public void setCustomUIListener(ZIMUICustomListener listener) {
        this.listener = listener;
    }

    public void setCustomUIConfig(int type, String json) {
        uiConfigs.put(type, json);
    }

    public void verify(String certifyId, boolean useMsgBox, HashMap<String, String> params, ZIMCallback callback) {
        if (installed == null) {
            throw new IllegalStateException("ZIMFacade.install was not called");
        }
        ZIMResponse answer = nextAnswer != null ? nextAnswer : new ZIMResponse(1003, "Z1008", "user closed");
        nextAnswer = null;
        // The SDK's own face screen would be the activity; there is none here.
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && listener != null
                && listener.onPermissionRequest(null, Collections.singletonList(Manifest.permission.CAMERA), "face")) {
            answer = new ZIMResponse(1001, "Z1019", "camera permission refused");
        }
        if (answer.code == 1000 || answer.code == 2006) {
            RiskEndpoints.faceOutcome(certifyId, answer.code == 1000);
        }
        callback.response(answer);
    }
}
