/*
 * Stand-in for Aliyun number auth's PhoneNumberAuthHelper (one-key login with the SIM's own number). There is no
 * carrier gateway here, so the device's SIM answers:
 * - checkEnvAvailable: "600024" when the SIM is ready (TelephonyManager.getSimState() == SIM_STATE_READY), else the
 *   failure ENV_FAILED;
 * - getLoginToken: shows the login page (LoginAuthActivity) built from the registered xml/view configs and the
 *   AuthUIConfig, which answers "600001" once shown; with no SIM ready or no number it fails with PAGE_FAILED.
 *   A login on the page with the privacy box ticked answers "600000" with a token registered for the SIM's number
 *   (registerToken), which the sign-in stand-in redeems;
 * - quitLoginPage / quitPrivacyPage / hideLoginLoading act on the page shown.
 * Answers reach the TokenResultListener (a TokenRet as JSON) on the main thread.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalmeto.bfflogin.NumberTokens;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_PAGE_SHOWN = "600001";
    public static final String CODE_ENV_OK = "600024";
    /** The stand-in's failures: no SIM ready; the page can't be shown (no SIM or no number). */
    public static final String CODE_ENV_FAILED = "600099";
    public static final String CODE_PAGE_FAILED = "600002";
    /** The user left the page with the back key. */
    public static final String CODE_USER_CANCEL = "700000";
    static final String EXTRA_SESSION = "standin_auth_session";

    private static PhoneNumberAuthHelper sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Context mContext;
    private TokenResultListener mListener;
    /** The app's key; kept, there is no gateway to show it to. */
    private String mSdkInfo;
    AuthUIConfig mUiConfig = new AuthUIConfig.Builder().create();
    final List<AuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
    final Map<String, AuthRegisterViewConfig> mViewConfigs = new LinkedHashMap<>();
    final Map<String, AuthRegisterViewConfig> mPrivacyViewConfigs = new LinkedHashMap<>();
    private AuthUIControlClickListener mUiClickListener;
    /** Kept; the page is always drawn light. */
    boolean mDayLight = true;
    /** The number the page is shown for, the session it was opened in (0: none open), the page itself. */
    String mPhone;
    int mOpenSession;
    private int mSessions;
    WeakReference<LoginAuthActivity> mPage = new WeakReference<>(null);

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mListener = listener;
        return sInstance;
    }

    static synchronized PhoneNumberAuthHelper current() {
        return sInstance;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void checkEnvAvailable(int type) {
        if (isSimReady(mContext)) {
            answer(true, new TokenRet(CODE_ENV_OK, "terminal environment is fine", null));
        } else {
            answer(false, new TokenRet(CODE_ENV_FAILED, "SIM card not ready", null));
        }
    }

    /** The page is local, so there is nothing to wait for and the timeout is not needed. */
    public void getLoginToken(Context context, int timeout) {
        String phone = isSimReady(context) ? simNumber(context) : null;
        if (TextUtils.isEmpty(phone)) {
            answer(false, new TokenRet(CODE_PAGE_FAILED, "no SIM number to log in with", null));
            return;
        }
        quitLoginPage();
        mPhone = phone;
        mOpenSession = ++mSessions;
        Intent intent = new Intent(context, LoginAuthActivity.class).putExtra(EXTRA_SESSION, mOpenSession);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            LoginAuthActivity.transition((Activity) context, mUiConfig.authPageActInEnter, mUiConfig.authPageActInExit);
        }
    }

    public void quitLoginPage() {
        mOpenSession = 0;
        LoginAuthActivity page = mPage.get();
        if (page != null) {
            page.close();
        }
    }

    public void hideLoginLoading() {
        LoginAuthActivity page = mPage.get();
        if (page != null) {
            page.showLoading(false);
        }
    }

    public void quitPrivacyPage() {
        LoginAuthActivity page = mPage.get();
        if (page != null) {
            page.dismissPrivacyAlert();
        }
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        mViewConfigs.clear();
        mPrivacyViewConfigs.clear();
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfigs.add(config);
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        mViewConfigs.put(name, config);
    }

    public void addPrivacyAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        mPrivacyViewConfigs.put(name, config);
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mUiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUiConfig = config;
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
        mDayLight = dayLight;
    }

    /** The page's events, for the UI click listener. */
    void reportClick(Context context, String code, String json) {
        AuthUIControlClickListener listener = mUiClickListener;
        if (listener != null) {
            listener.onClick(code, context, json);
        }
    }

    /** A login on the page with the box ticked: a token for the SIM's number. */
    void answerToken() {
        String token = UUID.randomUUID().toString();
        registerToken(token, mPhone);
        answer(true, new TokenRet(CODE_SUCCESS, "token issued", token));
    }

    /** Makes the token redeemable for the phone at the sign-in stand-in. */
    private static void registerToken(String token, String phone) {
        NumberTokens.register(token, phone);
    }

    void answer(boolean success, TokenRet ret) {
        final TokenResultListener listener = mListener;
        final String json = ret.toJsonString();
        mMain.post(() -> {
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onTokenSuccess(json);
            } else {
                listener.onTokenFailed(json);
            }
        });
    }

    private static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The SIM's number without the country code +86, or null when it can't be read. */
    private static String simNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
