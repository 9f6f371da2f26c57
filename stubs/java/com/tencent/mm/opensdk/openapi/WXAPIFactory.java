/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory and the IWXAPI it makes. WeChat can't be here, so:
 * - isWXAppInstalled asks the PackageManager for "com.tencent.mm"; getWXAppSupportAPI is 0 without it, else the
 *   setting (system property) "standin.wx.supportApi" (default 0x27000D00);
 * - sendReq records every request in REQUESTS; it answers false when WeChat is not installed or the request fails
 *   its checks. A share (SendMessageToWX.Req) that passes is recorded in SHARES and answers true. A PayReq that passes
 *   is never paid: WeChat's answer, a user cancel (-2) unless a test's own setPayAnswer gave another, goes to the
 *   app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands it to its IWXAPIEventHandler. When a test has
 *   set success (0), WeChat's cloud first tells the pay server (setting "papersdk.server.url") that the prepay id is paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SUPPORT_API_PROPERTY = "standin.wx.supportApi";
    /** Every request sendReq received, oldest first. */
    public static final List<BaseReq> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** The share requests WeChat took. */
    public static final List<SendMessageToWX.Req> SHARES = Collections.synchronizedList(new ArrayList<>());

    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";
    private static final String EXTRA_ERR_STR = "standin_wx_err_str";
    private static final String EXTRA_TRANSACTION = "standin_wx_transaction";
    private static final String EXTRA_PREPAY_ID = "standin_wx_prepay_id";

    private static volatile int sPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static volatile String sPayErrStr = "";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** For tests: WeChat's answer to later payments; setPayAnswer(-2, "") restores the user cancel. */
    public static void setPayAnswer(int errCode, String errStr) {
        sPayErrCode = errCode;
        sPayErrStr = errStr;
    }

    private static void notifyPaid(String prepayId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("papersdk.server.url")
                    + "v1/3rdcharge/notify").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("prepay_id=" + URLEncoder.encode(prepayId, StandardCharsets.UTF_8)
                        + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            android.util.Log.w("WXAPIFactory", "pay notice not delivered", e);
        }
    }

    private static final class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            if (!isWXAppInstalled()) {
                return 0;
            }
            return Integer.decode(System.getProperty(SUPPORT_API_PROPERTY, "0x27000D00"));
        }

        @Override
        public boolean sendReq(BaseReq req) {
            REQUESTS.add(req);
            if (req == null || !isWXAppInstalled() || !req.checkArgs()) {
                return false;
            }
            if (req instanceof SendMessageToWX.Req) {
                SHARES.add((SendMessageToWX.Req) req);
                return true;
            }
            if (req instanceof PayReq) {
                if (sPayErrCode == BaseResp.ErrCode.ERR_OK) {
                    notifyPaid(((PayReq) req).prepayId);
                }
                String packageName = mContext.getPackageName();
                Intent answer = new Intent()
                        .setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"))
                        .putExtra(EXTRA_ERR_CODE, sPayErrCode)
                        .putExtra(EXTRA_ERR_STR, sPayErrStr)
                        .putExtra(EXTRA_TRANSACTION, req.transaction)
                        .putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                if (!(mContext instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(answer);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
