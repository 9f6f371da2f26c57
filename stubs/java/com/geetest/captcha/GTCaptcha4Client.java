/*
 * Stand-in for the GeeTest v4 captcha client behind AndroidGTCaptcha4: a plain dialog. "验证" answers the fields the
 * captcha server checks (lot_number, pass_token, gen_time, captcha_output), computed from the captcha id, the nonce
 * (device_info of the config) and the time; closing it answers code -14460.
 */
package com.geetest.captcha;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class GTCaptcha4Client {
    public interface Listener {
        void onSuccess(String json);

        void onFailure(String json);
    }

    private final Context context;
    private final String captchaId;
    private final String config;
    private final String lang;

    public GTCaptcha4Client(Context context, String captchaId, String config, String lang, String key) {
        this.context = context;
        this.captchaId = captchaId;
        this.config = config;
        this.lang = lang;
    }

    public void verify(Listener listener) {
        boolean chinese = lang.startsWith("zho");
        new AlertDialog.Builder(context)
                .setTitle(chinese ? "安全验证" : "Security check")
                .setPositiveButton(chinese ? "验证" : "Verify", (d, w) -> listener.onSuccess(answer()))
                .setNegativeButton(chinese ? "关闭" : "Close", (d, w) -> listener.onFailure(closed()))
                .setOnCancelListener(d -> listener.onFailure(closed()))
                .show();
    }

    private String answer() {
        try {
            String nonce = new JSONObject(config).optString("device_info");
            String genTime = String.valueOf(System.currentTimeMillis() / 1000);
            String lotNumber = sha256(captchaId + "|" + nonce + "|" + System.nanoTime()).substring(0, 32);
            return new JSONObject()
                    .put("captcha_id", captchaId)
                    .put("lot_number", lotNumber)
                    .put("pass_token", passToken(captchaId, lotNumber, genTime, nonce))
                    .put("gen_time", genTime)
                    .put("captcha_output", Base64.getEncoder().encodeToString(
                            (lotNumber + "|" + genTime).getBytes(StandardCharsets.UTF_8)))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String closed() {
        return "{\"code\":\"-14460\",\"msg\":\"user closed the captcha\"}";
    }

    /** The pass token of an answer; the captcha server recomputes it to check the answer. */
    public static String passToken(String captchaId, String lotNumber, String genTime, String nonce) {
        return sha256(captchaId + "|" + lotNumber + "|" + genTime + "|" + nonce);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
