/*
 * Stand-in for the risk and face servers: the captcha init and check, the DOID, the face init and verify. Answers
 * are bff results {code, info, data}; the state (captcha id, DOIDs, face records) is this server's own.
 */
package standin.server;

import com.dalmeto.bfflogin.AccountStore;
import com.geetest.captcha.GTCaptcha4Client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RiskEndpoints {
    /** The code of an answer to an invalid (empty) token: the risk side's ErrorCode.TOKEN_EXPIRED. */
    static final int TOKEN_EXPIRED = 401;

    private static final String CAPTCHA_ID = UUID.randomUUID().toString().replace("-", "");
    private static final Map<String, String> DOIDS = new ConcurrentHashMap<>();
    /** Face records by the verify code: nid, token, certifyId, status (0 pending, 1 passed, 2 failed). */
    private static final Map<String, Map<String, Object>> FACES = new ConcurrentHashMap<>();

    private RiskEndpoints() {
    }

    public static void register() {
        StubServer.route("/risk/captcha/init", r -> ok(map("captcha_id", CAPTCHA_ID)));
        StubServer.route("/risk/captcha/check", r -> {
            String token = GTCaptcha4Client.passToken(r.param("captcha_id"), r.param("lot_number"),
                    r.param("gen_time"), r.param("nonce"));
            if (!CAPTCHA_ID.equals(r.param("captcha_id")) || !token.equals(r.param("pass_token"))) {
                return fail(-1, "captcha check failed");
            }
            // The sign-in service accepts the request whose check asked this nonce.
            AccountStore.checkPassed(r.param("nonce"));
            return ok(map("result", "success"));
        });
        StubServer.route("/risk/doid", r -> {
            String device = r.param("sdk_device_id");
            if (device == null || device.isEmpty()) {
                return fail(-1, "sdk_device_id missing");
            }
            String given = r.param("sdk_doid");
            return ok(map("DOID", DOIDS.computeIfAbsent(device,
                    d -> given != null ? given : "D" + UUID.randomUUID().toString().replace("-", ""))));
        });
        StubServer.route("/risk/face/init", r -> {
            String nid = r.param("nid");
            String token = r.param("token");
            if (nid == null || nid.isEmpty() || token == null || token.isEmpty()) {
                return fail(TOKEN_EXPIRED, null);
            }
            String code = UUID.randomUUID().toString();
            Map<String, Object> face = map("nid", nid);
            face.put("token", token);
            face.put("certifyId", "sha" + Integer.toHexString((nid + token).hashCode()) + code.substring(0, 8));
            face.put("status", 0);
            FACES.put(code, face);
            Map<String, Object> data = map("certifyId", face.get("certifyId"));
            data.put("code", code);
            return ok(data);
        });
        StubServer.route("/risk/face/verify", r -> {
            Map<String, Object> face = FACES.get(String.valueOf(r.param("code")));
            if (face == null || !face.get("nid").equals(r.param("nid"))) {
                return fail(-1, "no such face verification");
            }
            if (!face.get("token").equals(r.param("token"))) {
                return fail(TOKEN_EXPIRED, null);
            }
            int status = (Integer) face.get("status");
            if (status != 0) {
                // The verdict reaches the sign-in service's real-name record of the account.
                AccountStore.faceChecked((String) face.get("nid"), status == 1);
            }
            return ok(map("status", status));
        });
    }

    /** The vendor's outcome of the verification with this certify id (what its cloud reports). */
    public static void faceOutcome(String certifyId, boolean passed) {
        for (Map<String, Object> face : FACES.values()) {
            if (face.get("certifyId").equals(certifyId)) {
                face.put("status", passed ? 1 : 2);
            }
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> m = map("code", 0);
        m.put("info", "ok");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String info) {
        Map<String, Object> m = map("code", code);
        m.put("info", info);
        return m;
    }
}
