package com.beltador.pcsdktp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.PayHelper;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.compat.router.RouterCompat;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.compat.PaperRouterInterceptor;
import com.beltador.pcsdktp.compat.UiConfig;
import com.beltador.pcsdktp.constants.AuthStatus;
import com.beltador.pcsdktp.oceanengine.BytedanceApplog;
import com.beltador.pcsdktp.onekey.AuthConfigCreator;
import com.beltador.pcsdktp.onekey.AuthDialogConfig;
import com.beltador.pcsdktp.onekey.Protocol;
import com.beltador.pcsdktp.onekey.Report;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.dialog.GuestBindApiDialog;
import com.beltador.pcsdktp.paperlogin.dialog.LoadingDialog;
import com.beltador.pcsdktp.paperlogin.dialog.LocalAccountDialog;
import com.beltador.pcsdktp.paperlogin.dialog.PhoneLoginDialog;
import com.beltador.pcsdktp.paperlogin.dialog.RealNameVerifyDialog;
import com.beltador.pcsdktp.paperpay.OrderConfigApi;
import com.beltador.pcsdktp.paperpay.PayChooseDialog;
import com.beltador.pcsdktp.paperpay.PayFailedDialog;
import com.beltador.pcsdktp.paperpay.PayWayConfig;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.IAntiAddictionService;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.YouthMsg;
import com.dalmeto.bfflogin.api.bean.YouthMsgResult;
import com.dalmeto.login.common.LoginBridge;
import com.dalmeto.sdk.risk.ErrorCode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeltadorSDK {

    /**
     * WeChat API handle created in initSDK and used only to check whether WeChat is installed; the
     * actual pay request builds its own handle from the order's appid.
     */
    private static IWXAPI api;
    private static String WX_APP_ID;
    /**
     * The four charge-type strings are read from config in parseSDKParams and stay null until
     * initSDK has run, so getChargeType and pay compare against null before then.
     */
    private static String WXChargeType;
    private static String WXSandBoxChargeType;
    private static String ALIChargeType;
    private static String ALISandBoxChargeType;
    private static boolean mAgreed = false;
    /**
     * True while the dialog-driven flow started by payUI is active. paySuccess, payFailed,
     * payCancel and payTimeout read it when a result arrives, so they follow whichever of payUI or
     * getChargeType ran last.
     */
    private static boolean mUIMode = false;
    private static PayChooseDialog mPayDialog;

    /**
     * Held statically so the listener stays reachable while the auth helper still holds it; every
     * routerPhoneAuth or localPhoneAuth call overwrites it.
     */
    private static TokenResultListener mTokenListener;
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * Start time in milliseconds for the auth-page stay timer. Zero means no timer is running:
     * logout resets it, and localPhoneAuth's failure path skips its stay-time report while it is
     * zero.
     */
    private static long mCreateTime;

    /**
     * Each key is resolved against the current activity through ResUtils, so an activity must
     * already be set on DALREMEX when initSDK calls this.
     */
    private static void parseSDKParams() {
        WX_APP_ID = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "WX_APP_ID");
        WXChargeType = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "WXChargeType");
        WXSandBoxChargeType = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "WXSandBoxChargeType");
        ALIChargeType = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "ALIChargeType");
        ALISandBoxChargeType = ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(), "ALISandBoxChargeType");
    }

    /**
     * Order matters: parseSDKParams must fill WX_APP_ID before createWXAPI below, and the init
     * callback is sent last so the game only hears "ok" after receivers and hooks are in place.
     */
    public static void initSDK() {
        parseSDKParams();
        performReadDefaultProtocolConfigurationTask();
        RouterCompat.addInterceptor(new PaperRouterInterceptor());
        // The receiver is registered on the Application context and never unregistered, so it
        // lives as long as the process.
        SimStateChangedReceiver simStateChangedReceiver = new SimStateChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SimStateChangedReceiver.ACTION_SIM_STATE_CHANGED);
        DALREMEX.getInstance().getApplication().registerReceiver(simStateChangedReceiver, intentFilter);
        // The lifecycle hooks pause the pay dialog's countdown while the activity is paused and
        // restart it on resume, and stop CountDownHelper once the activity is destroyed.
        DALREMEXCompat.addActivityLifeCycleListener(new ActivityLifecycleDelegate() {
            @Override
            public void onDestroy(Activity activity) {
                CountDownHelper.cancel();
            }

            @Override
            public void onPause(Activity activity) {
                if (mPayDialog != null)
                    mPayDialog.cancelCount();
            }

            @Override
            public void onResume(Activity activity) {
                if (mPayDialog != null)
                    mPayDialog.startCount();
            }
        });
        api = WXAPIFactory.createWXAPI(DALREMEX.getInstance().getActivity(), WX_APP_ID);
        DALREMEX.getInstance().initCallback(0, "ok");
    }

    /**
     * With a saved account the account picker opens; otherwise one-tap phone auth starts in
     * portrait layout, and it falls back to PhoneLoginDialog when that auth fails.
     */
    public static void login() {
        if (AccountDAO.hasLocalAccount()) {
            new LocalAccountDialog(DALREMEX.getInstance().getActivity()).show();
        } else {
            localPhoneAuth(AuthConfigCreator.CHANNEL_PORTRAIT);
        }
    }

    /**
     * The logout event is reported only when a local account exists, but the reset and the success
     * callback (ret 0) happen in every case, so calling logout twice is harmless.
     */
    public static void logout() {
        if (AccountDAO.hasLocalAccount()) {
            LoginReport.event("loginOut", "loginOut_load",
                    LoginReport.ActionType.CLICK, 0, "success",
                    "");
        }
        // Clearing the stay timer and agreement flag makes the next login start fresh: the
        // agreement must be given again and no stale stay time is reported.
        mCreateTime = 0;
        mAgreed = false;
        LoginBridge.logout();
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/logout", JSON.toJSONString(new BaseResult(0, "")));
    }

    /**
     * Without a PCUser auth record the game gets ret -1 "not login" and no dialog is shown.
     */
    public static void bindUi(String source) {
        if (PCUser.getInstance().getAuth() == null) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/guest/ui", JSON.toJSONString(new BaseResult(-1, "not login")));
        } else {
            new GuestBindApiDialog(DALREMEX.getInstance().getContext()).setSource(source).show();
        }
    }

    /**
     * Asks the login service for the current real-name status and either opens
     * RealNameVerifyDialog or answers the game directly. Missing login info ends at once with ret
     * -1 "not login".
     */
    public static void realNameUi(String content) {
        IUserService userManager = LoginServiceManager.getUserService();
        LoginResult loginResult = userManager.getLoginInfo();
        if (loginResult == null) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", JSON.toJSONString(new BaseResult(-1, "not login")));
            return;
        }
        IAntiAddictionService service = LoginServiceManager.getAntiAddictionService();
        service.getRealNameInfo(loginResult.getNid(), loginResult.getToken(), DALREMEX.getInstance().getAssembledRegion(),
                new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<YouthMsgResult>>() {
                    @Override
                    public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<YouthMsgResult> result) {
                        PGLog.d("getRealNameInfo: " + result.getCode() + " " + result.getInfo());
                        // A zero code with missing data also lands here and is reported as ret -1
                        // with the service's info text; only code 1024 opens the verify dialog
                        // instead.
                        if (result.getCode() !=0 || result.getData() == null || result.getData().getYouthMsg() == null) {
                            if (1024 == result.getCode()) {
                                new RealNameVerifyDialog(DALREMEX.getInstance().getActivity()).setContent(content).show();
                            } else {
                                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", JSON.toJSONString(new BaseResult(-1, result.getInfo())));
                            }
                            return;
                        }
                        YouthMsg msg = result.getData().getYouthMsg();
                        // SUCCESS and ING answer -102 because the account already has real-name
                        // data. FAILED and NONE let the user submit again through the dialog. Any
                        // other status sends nothing back to the game.
                        switch (msg.getAuthStatus()) {
                            case AuthStatus.SUCCESS:
                            case AuthStatus.ING:
                                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui",
                                        JSON.toJSONString(new BaseResult(-102, "当前账号已有实名制信息")));
                                break;
                            case AuthStatus.FAILED:
                            case AuthStatus.NONE:
                                new RealNameVerifyDialog(DALREMEX.getInstance().getActivity()).setContent(content).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The game is always acknowledged with ret 0, whether agree is true or false.
     */
    public static void onUserAgreementAgreed(boolean agree) {
        setAgree(agree);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/useragreement", JSON.toJSONString(new BaseResult(0, "")));
    }

    public static boolean userAgree() {
        return mAgreed;
    }

    public static void setAgree(boolean agreed) {
        mAgreed = agreed;
    }

    private static ChargeEntity mPayData;

    /**
     * Sends an already-created order to the matching payment client. The order is kept in mPayData
     * first so the result handlers and getOrderId can read it later. Charge types equal to the
     * configured WeChat types or to "5", "6", "57" or "58" go to WeChat; every other type,
     * including "type error", goes to the Alipay path.
     */
    public static void pay(ChargeEntity data) {
        PGLog.d("支付参数:" + data.getPaydata().getRoleName()
                + " " + data.getPaydata().getMoney()
                + " " + data.getOrderInfo().getOrderId()
                + " " + data.getPaydata().getProductName()
                + " " + data.getPaydata().getProductDesc()
                + " " + data.getPaydata().getExtDetail()
                + " " + data.getOrderInfo().getPayNotifyUrl()
                + " " + data.getOrderInfo().getSign());
        mPayData = data;
        String type = data.getChargeType();
        if (type.equals(WXChargeType)
                || type.equals(WXSandBoxChargeType)
                || type.equals("5") ||type.equals("6") ||type.equals("57") ||type.equals("58")) {
            try {
                // The install check runs before the order JSON is parsed, so a missing WeChat app
                // is reported as -3 and never as a parse failure.
                if (!api.isWXAppInstalled()) {
                    showTip("未安装微信");
                    BaseResult br = new BaseResult();
                    br.setRet(-3);
                    br.setMsg("未安装微信");
                    // One answer to the game: the failed dialog's in UI mode, -3 otherwise.
                    if (mUIMode)
                        payFailed(String.valueOf(-3), "未安装微信");
                    else
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", JSON.toJSONString(br));
                    return;
                }
                // getOrderExtra holds the WeChat prepay fields as JSON. The local api shadows the
                // static one and is registered with the order's own appid, which may differ from
                // WX_APP_ID.
                JSONObject jsonObj = JSON.parseObject(data.getOrderInfo().getOrderExtra());
                IWXAPI api = WXAPIFactory.createWXAPI(DALREMEX.getInstance().getActivity(), jsonObj.getString("appid"));
                api.registerApp(jsonObj.getString("appid"));
                PayReq req = new PayReq();
                req.appId = jsonObj.getString("appid");
                req.partnerId = jsonObj.getString("partnerid");
                req.prepayId = jsonObj.getString("prepayid");
                req.nonceStr = jsonObj.getString("nonce_str");
                req.timeStamp = jsonObj.getString("time_stamp");
                req.packageValue = jsonObj.getString("package");
                req.sign = jsonObj.getString("sign");
                // Only the request is sent here; this method reports nothing to the game after a
                // successful sendReq.
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                BaseResult br = new BaseResult();
                br.setRet(-1);
                br.setMsg(e.getMessage() + e.getLocalizedMessage());
                if (mUIMode)
                    payFailed(String.valueOf(-1), e.getMessage());
                else
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", JSON.toJSONString(br));
            }
        } else {
            // For Alipay, getOrderExtra is passed whole as the order string to payV2.
            final String orderInfo = data.getOrderInfo().getOrderExtra();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(DALREMEX.getInstance().getActivity());
                    // payV2 blocks until the user finishes, which is why it runs on its own
                    // thread; the result map goes through mHandler so that the result handlers run
                    // on the main looper.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    /**
     * Starts the dialog-driven flow: it sets mUIMode first, then fetches the pay-way config, and
     * on success replaces any previous PayChooseDialog with a new one holding this PayData.
     * Failure answers use ret -1 on the pay/buy route.
     */
    public static void payUI(final PayData data) {
        mUIMode = true;
        SimpleRequestPoster.commit(RetrofitClient.create(OrderConfigApi.class).getConfig(), new Consumer<PayWayConfig>() {
            @Override
            public void accept(PayWayConfig payWayConfig) throws Exception {
                if (!payWayConfig.isSuccess()) {
                    JSONObject jo = new JSONObject();
                    // Return codes -13 and -12 show a fixed network-timeout toast instead of the
                    // server message; the game still gets the original code and message in "code"
                    // and "msg".
                    if (payWayConfig.getRet() == -13 || payWayConfig.getRet() == -12) {
                        ToastUtils.dzCenterToast(DALREMEX.getInstance().getActivity(), "网络超时，请检查当前网络状态");
                    } else {
                        ToastUtils.dzCenterToast(DALREMEX.getInstance().getActivity(), payWayConfig.getMsg());
                    }
                    jo.put("ret", -1);
                    jo.put("code", payWayConfig.getRet());
                    jo.put("msg", payWayConfig.getMsg());
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy",  jo.toJSONString());
                } else if (payWayConfig.getConfig() == null || payWayConfig.getConfig().getPayMsg() == null) {
                    JSONObject jo = new JSONObject();
                    jo.put("ret", -1);
                    jo.put("msg", "config error");
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy",  jo.toJSONString());
                } else {
                    if (mPayDialog != null)
                        mPayDialog.dismiss();
                    mPayDialog = new PayChooseDialog(DALREMEX.getInstance().getActivity());
                    mPayDialog.setPay(data)
                            .setPayWay(payWayConfig.getConfig().getPayMsg())
                            .show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, throwable.getMessage()));
            }
        });
    }

    /**
     * 获取支付类型
     */
    public static String getChargeType(PayData data) {
        // Leaving UI mode here means a later result of this order goes to the game callback and
        // not to a dialog.
        mUIMode = false;
        boolean sandbox = PayHelper.isDebugPayEnv();
        // On SDK versions above 1.9.0, payMethod decides first: 2 gives the WeChat type, 3 gives
        // "5" or "6", 5 gives the Alipay type, and 6 gives the Alipay type plus an extra with
        // specified_channel "pcredit". Other methods, and older versions, fall through to the
        // extDetail JSON.
        if (SdkVersion.gt("1.9.0")) {
            int chargeType = data.getPayMethod();
            switch (chargeType) {
                case 2:
                    return sandbox ? WXSandBoxChargeType : WXChargeType;
                case 3:
                    return sandbox ? "5" : "6";
                case 5:
                    return sandbox ? ALISandBoxChargeType : ALIChargeType;
                case 6:
                    JSONObject jo = new JSONObject();
                    jo.put("specified_channel", "pcredit");
                    data.setExtra(jo);
                    return sandbox ? ALISandBoxChargeType : ALIChargeType;
                default:
                    break;
            }
        }
        // extDetail fallback: "type" of "wx", "wxOfficial" or "ali" maps as above, and
        // "huabeiFirst" true adds the same pcredit extra for "ali". For example, extDetail
        // {"type":"ali","huabeiFirst":true} outside sandbox returns ALIChargeType and sets the
        // extra.
        try {
             JSONObject jo = JSONObject.parseObject(data.getExtDetail());
             String type = jo.getString("type");
             boolean huabei = jo.getBooleanValue("huabeiFirst");
             if ("wx".equals(type)) {
                 return sandbox ? WXSandBoxChargeType : WXChargeType;
             } else if ("wxOfficial".equals(type)) {
                 return sandbox ? "5" : "6";
             } else if ("ali".equals(type)) {
                 if (huabei) {
                     JSONObject payJo = new JSONObject();
                     payJo.put("specified_channel", "pcredit");
                     data.setExtra(payJo);
                 }
                 return sandbox ? ALISandBoxChargeType : ALIChargeType;
             }
        } catch (Exception e) {
            e.printStackTrace();
            PGLog.d("get chargetype failed");
        }
        // Reached for an unknown type, a parse exception or a missing "type"; pay sends this
        // string to the Alipay path because it matches none of the WeChat types.
        return "type error";
    }

    /**
     * Returns an empty string until pay has stored an order; after that it keeps returning the
     * last order's id, even once that payment is over.
     */
    public static String getOrderId() {
        if (mPayData != null)
            return mPayData.getOrderInfo().getOrderId();
        else
            return "";
    }

    /**
     * Message.what tag for Alipay results posted by the pay thread; it is the only case mHandler
     * handles.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper, so every Alipay outcome reaches the dialog or the game callback on
     * the UI thread, whichever thread posted it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    PGLog.d("AliPay: " + payResult.toString());
                    // The charge log takes the status as an int, so resultStatus is parsed before
                    // the switch below.
                    PCAnalyse.getInstance().sendChargeTLog(
                            mPayData, 1, Integer.parseInt(resultStatus));
                    // Status "9000", "8000" and "6004" are all treated as success, "6001" as
                    // cancel and "6002" as timeout; any other status goes to payFailed with the
                    // status and the raw result text.
                    switch (resultStatus) {
                        case "9000":
                            paySuccess();
                            break;
                        case "8000":
                            paySuccess();
                            break;
                        case "6004":
                            paySuccess();
                            break;
                        case "6001":
                            payCancel();
                            break;
                        case "6002": //Network error.
                            payTimeout();
                            break;
                        default:
                            payFailed(resultStatus, resultInfo);
                            break;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Records the purchase as successful and, when the order, pay data and order info are all
     * present, sends the pay event with role, order and product fields. Outside UI mode the game
     * gets ret 0; in UI mode only a showing dialog is told, with the order id.
     */
    public static void paySuccess() {
        BytedanceApplog.purchase(mPayData, BytedanceApplog.PAY_STATUS_SUCCESS);
        if (mPayData != null && mPayData.getPaydata() != null && mPayData.getOrderInfo() != null) {
            DouyinEvent.pay(mPayData.getPaydata().getRoleId(),
                    mPayData.getOrderInfo().getOrderId(),
                    mPayData.getPaydata().getProductId(),
                    mPayData.getPaydata().getProductName(),
                    mPayData.getPaydata().getProductDesc(),
                    mPayData.getPaydata().getPrice());
        }
        if (!mUIMode) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, ""));
        } else {
            if (mPayDialog != null && mPayDialog.isShowing())
                mPayDialog.paySuccess(mPayData.getOrderInfo().getOrderId());
        }
    }

    /**
     * Outside UI mode the game gets ret -1 with code and message joined by a space, for example
     * code "4000" and message "x" become "4000 x". In UI mode a dialog that is not showing means
     * nothing is reported.
     */
    public static void payFailed(String code, String msg) {
        BytedanceApplog.purchase(mPayData, BytedanceApplog.PAY_STATUS_FAILED);
        if (!mUIMode) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, code + " " + msg));
        } else {
            if (mPayDialog != null && mPayDialog.isShowing())
                mPayDialog.payError(code, msg, PayFailedDialog.PayStatus.FAIL);
        }
    }

    /**
     * A cancel is reported to the game as ret -2, or to a showing dialog as a cancel.
     */
    public static void payCancel() {
        BytedanceApplog.purchase(mPayData, BytedanceApplog.PAY_STATUS_CANCEL);
        if (!mUIMode) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, ""));
        } else {
            if (mPayDialog != null && mPayDialog.isShowing())
                mPayDialog.payCancel();
        }
    }

    /**
     * A timeout is recorded as a failed purchase, but the game gets a distinct ret -13, and a
     * showing dialog gets payTimeout with the order id.
     */
    public static void payTimeout() {
        BytedanceApplog.purchase(mPayData, BytedanceApplog.PAY_STATUS_FAILED);
        if (!mUIMode) {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-13, ""));
        } else {
            if (mPayDialog != null && mPayDialog.isShowing())
                mPayDialog.payTimeout(mPayData.getOrderInfo().getOrderId());
        }
    }

    /**
     * One-tap phone auth driven by the game route. opType 0 is check mode, which only reports
     * whether one-tap is available on the ".../automatic/check" route; any other opType runs a
     * full login and answers on ".../automatic/login". The flow begins with checkEnvAvailable(2),
     * and every result comes back through the listener built here.
     */
    public static void routerPhoneAuth(int opType, final AuthConfigCreator creator) {
        final boolean check = opType == 0;
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                PGLog.d("onTokenSuccess");
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each token callback is reported with the opType before any branching, including
                // when the JSON did not parse and tokenRet is null.
                Report.authEvent(opType, tokenRet);
                if (tokenRet == null) {
                    DALREMEX.getInstance().sendCB2Unity(check ?
                            "papersdk://api/account/youth/phone/automatic/check"
                            : "papersdk://api/account/youth/phone/automatic/login",
                            new BaseResult(-1, ret));

                    if (!check && SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/phone/automatic/login",
                                "Login", "fail", "token null", 1, 3);
                    }
                }else if ("600024".equals(tokenRet.getCode())) {
                    if (check) {
                        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/phone/automatic/check", getMsg(0, tokenRet));
                    } else {
                        AuthDialogConfig config = creator.create(DALREMEX.getInstance().getActivity(), mPhoneNumberAuthHelper);
                        if (config != null) {
                            config.configAuthPage();
                        }
                        mPhoneNumberAuthHelper.getLoginToken(DALREMEX.getInstance().getActivity(), 30000);
                    }
                } else if ("600000".equals(tokenRet.getCode())) {
                    String token = tokenRet.getToken();
                    PGLog.d("onTokenSuccess:   token received");
                    routerLogin(token);
                    mPhoneNumberAuthHelper.quitLoginPage();
                } else if ("600001".equals(tokenRet.getCode())) {
                    // nothing to report for this code
                } else if ("600002".equals(tokenRet.getCode())) {
                    // nothing to report for this code
              } else {
                    if (!check && SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/phone/automatic/login",
                                "Login", "fail", getMsg(-1, tokenRet), 1, 3);
                    }
                    DALREMEX.getInstance().sendCB2Unity(check ?
                            "papersdk://api/account/youth/phone/automatic/check"
                            : "papersdk://api/account/youth/phone/automatic/login", getMsg(-1, tokenRet));
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Report.authEvent(opType, tokenRet);
                DALREMEX.getInstance().sendCB2Unity(check ?
                        "papersdk://api/account/youth/phone/automatic/check"
                        : "papersdk://api/account/youth/phone/automatic/login",
                        tokenRet == null ? JSON.toJSONString(new BaseResult(-1, ret)) : getMsg(-1, tokenRet)
                        );
                if (!check && SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/phone/automatic/login",
                            "Login", "fail", ret, 1, 3);
                }
                // The page is closed after every failure, so a later auth call starts with no page
                // left open.
                quitLoginPage();
            }
        };
        // Closes any page left by an earlier helper before getInstance swaps in the new listener.
        quitLoginPage();
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(DALREMEX.getInstance().getActivity(), mTokenListener);
        mPhoneNumberAuthHelper.setAuthSDKInfo(ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),
                "ALI_AUTH_KEY"));
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * One-tap login used by login(): a loading dialog covers the check, a 600000 token goes to the
     * login service through login(token), and other failure codes or token failures fall back to
     * PhoneLoginDialog. The creator builds the auth page layout.
     */
    public static void localPhoneAuth(final AuthConfigCreator creator) {
        // The loading dialog is captured by the listener, and each branch that ends this attempt
        // dismisses it. The 600024 and 600000 branches leave it up while the flow goes on.
        final LoadingDialog loadingDialog = new LoadingDialog(DALREMEX.getInstance().getActivity());
        loadingDialog.show();
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                PGLog.d("onTokenSuccess");
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tokenRet == null) {
                    loadingDialog.dismiss();
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(-1, ret));
                    if (SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("Login",
                                "fail", ret, 1, 3);
                    }
                } else if ("600024".equals(tokenRet.getCode())) {
                    AuthDialogConfig config = creator.create(DALREMEX.getInstance().getActivity(), mPhoneNumberAuthHelper);
                    if (config != null) {
                        config.configAuthPage();
                    }
                    mPhoneNumberAuthHelper.getLoginToken(DALREMEX.getInstance().getActivity(), 30000);
                } else if ("600000".equals(tokenRet.getCode())) {
                    String token = tokenRet.getToken();
                    PGLog.d("onTokenSuccess:   token received");
                    login(token);
                    mPhoneNumberAuthHelper.hideLoginLoading();
                }else if ("600001".equals(tokenRet.getCode())) {
                    loadingDialog.dismiss();
                    LoginReport.event("automatic", "automatic_load",
                            LoginReport.ActionType.ENTER, 0, "success",
                            "");
                    setCreateTime(System.currentTimeMillis());
                } else if ("600002".equals(tokenRet.getCode())) {
                    loadingDialog.dismiss();
                    LoginReport.event("automatic", "automatic_load",
                            LoginReport.ActionType.ENTER, 0, "fail",
                            new JSONObject().fluentPut("msg", ret).toJSONString());
                    setCreateTime(System.currentTimeMillis());
                } else {
                    loadingDialog.dismiss();
                    quitLoginPage();
                    new PhoneLoginDialog(DALREMEX.getInstance().getActivity()).show();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                TokenRet tokenRet = null;
                try {
                    tokenRet = TokenRet.fromJson(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The failure is logged only after the stay timer has started, so failures before
                // the auth page appeared are not reported as commit clicks.
                if (mCreateTime != 0) {
                    LoginReport.event("automatic", "automatic_commit_click",
                            LoginReport.ActionType.CLICK, getStayTime(), "fail",
                            tokenRet == null ? JSON.toJSONString(new BaseResult(-1, ret)) : getMsg(-1, tokenRet));
                }
                loadingDialog.dismiss();
                quitLoginPage();
                new PhoneLoginDialog(DALREMEX.getInstance().getActivity()).show();
            }
        };
        quitLoginPage();
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(DALREMEX.getInstance().getActivity(), mTokenListener);
        mPhoneNumberAuthHelper.setAuthSDKInfo(ResUtils.getStringConfig(DALREMEX.getInstance().getActivity(),
                "ALI_AUTH_KEY"));
        PGLog.d("check " + System.currentTimeMillis());
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Builds the failure JSON from a non-null TokenRet. A code that does not parse as an integer
     * stays 0. The top-level msg is the code followed directly by the message, for example code
     * "12" and message "x" give "12x", while thirdMsg keeps the code and message apart.
     */
    private static String getMsg(int ret, TokenRet tokenRet) {
        int code = 0;
        try {
            code = Integer.valueOf(tokenRet.getCode());
        } catch (Exception e) {
        }
        PhoneAuthResult r = new PhoneAuthResult();
        BaseResult tpMsg = new BaseResult();
        r.setRet(ret);
        r.setMsg(code + tokenRet.getMsg());
        tpMsg.setRet(code);
        tpMsg.setMsg(tokenRet.getMsg());
        r.setThirdMsg(tpMsg);
        return JSON.toJSONString(r);
    }

    /**
     * Exchanges the one-tap token for an account through UserApi. The result is stored in PCUser
     * only when it succeeds, but the game always gets the full AuthLoginResult JSON, so it has to
     * check ret itself.
     */
    private static void routerLogin(String token) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).phoneAutoLogin(token), new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult authLoginResult) throws Exception {
                if (authLoginResult.isSuccess())
                    PCUser.getInstance().setAuthLoginData(authLoginResult);
                if (SdkVersion.gt("1.8.9")) {
                    // The event type depends on isnew: 1 gives the register label and anything
                    // else "Login"; the detail is the backend ret as text.
                    PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/phone/automatic/login",
                            authLoginResult.getIsnew() == 1 ? "Regitser" : "Login",
                            authLoginResult.isSuccess() ? "success" : "fail",
                            String.valueOf(authLoginResult.getRet()),  1, 3);
                }
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/phone/automatic/login", JSON.toJSONString(authLoginResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/phone/automatic/login",
                            "Login", "fail", throwable.getMessage(), 1, 3);
                }
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/phone/automatic/login", new BaseResult(-1, throwable.getMessage()));
            }
        });
    }

    /**
     * Logs in through the login service with the one-tap token. On success the account is saved
     * locally as type 1 keyed by phone, the auth data is set, and LoginStepManager.loginNext
     * carries on the post-login steps. On failure a toast is shown unless the user cancelled a
     * check.
     */
    private static void login(String token) {
        Context context = DALREMEX.getInstance().getActivity();
        // A one-element array lets the anonymous callback store the phone into a local that Java
        // requires to be effectively final.
        final String[] account = {""};
        LoadingDialog dialog = new LoadingDialog(DALREMEX.getInstance().getActivity());
        dialog.setHint("登录中").show();
        IUserService userService = LoginServiceManager.getUserService();
        userService.oneClickLogin(token,LoginStepManager.getDevicePush(),
                DALREMEX.getInstance().getAssembledRegion(),
                new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult>>() {
                    @Override
                    public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult> result) {
                        // The "登录中" (logging in) dialog is dismissed first so that it never stays
                        // over the next step or the error toast, whatever the result.
                        dialog.dismiss();
                        if (result.getCode() == 0) {
                            LoginResult loginResult = result.getData();
                            AuthLoginResult loginResultOld = LoginStepManager.convertToOldWithoutYouth(loginResult);
                            // The account is stored in the older AuthLoginResult JSON format built
                            // by convertToOldWithoutYouth, apparently without the youth fields,
                            // before setAuthLoginData stores the new-format result.
                            AccountDAO.updateAccount(loginResult.getPhone(), 1, JSON.toJSONString(loginResultOld));
                            LoginStepManager.setAuthLoginData(loginResult);
                            account[0] = loginResult.getPhone();
                            if (SdkVersion.gt("1.8.9")) {
                                PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/login",
                                        loginResult.getIsNew() == 1 ? "Regitser" : "Login",
                                        "success", "", 1, 3);
                            }
                            LoginReport.event("automatic", "automatic_commit_click",
                                    LoginReport.ActionType.CLICK, getStayTime(), "success",
                                    JSON.toJSONString(loginResultOld));
                            LoginStepManager.loginNext(context, account[0], loginResult);
                            quitLoginPage();
                        } else {
                            PGLog.d("login failed: " + result.getCode() + " " + result.getInfo());
                            // A CHECK_CANCEL result skips the toast and the analytics report, but
                            // the commit-click fail event below is still logged.
                            if (ErrorCode.CHECK_CANCEL.getValue() != result.getCode()) {
                                String msg = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                                ToastUtils.dzCenterToast(context, msg);
                                if (SdkVersion.gt("1.8.9")) {
                                    PCAnalyse.getInstance().routerReport("papersdk://api/account/youth/login",
                                            "Login", "fail", String.valueOf(result.getCode()),  1, 3);
                                }
                            }
                            LoginReport.event("automatic", "automatic_commit_click",
                                    LoginReport.ActionType.CLICK, getStayTime(), "fail",
                                    "{\"msg\":\"" + result.getInfo() + "\"}");
                        }
                    }
                });
    }

    /**
     * Posts the toast through runOnUiThread so that it works even when called off the main thread.
     */
    public static void showTip(String tip) {
        DALREMEX.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DALREMEX.getInstance().getActivity(), tip, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Imports credentials from an earlier login store. A non-empty account and password are saved
     * as type 1 when the account matches the China phone format, and as type 2 otherwise. When
     * lastType is 3, the stored guest account and password are also saved as type 3. The game
     * always gets ret 0, even when nothing was saved.
     */
    public static void migrateData(String account, String pwd, int lastType) {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            AccountDAO.updateAccount(account, pwd, StringUtils.isChinaPhoneLegal(account)
                    ? 1 : 2);
        }
        if (lastType == 3 && !TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            AccountDAO.updateAccount(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD, ""),
                    3);
        }
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/migratedata", new BaseResult(0, ""));
    }

    /**
     * Closes any open one-tap auth page when the SIM is reported absent or unknown; every other
     * state is ignored.
     */
    private static class SimStateChangedReceiver extends BroadcastReceiver {
        private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (!ACTION_SIM_STATE_CHANGED.equals(action)) return;
            // getSimState is read fresh here and not taken from the intent, so the decision uses
            // the current state.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT: // 无SIM卡
                case TelephonyManager.SIM_STATE_UNKNOWN: // 未知
                    quitLoginPage();
                    break;
                case TelephonyManager.SIM_STATE_READY: // 准备好
                default:
                    break;
            }
        }
    }

    public static void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * Whole seconds since setCreateTime, truncated; for example a start at 10000 ms and a read at
     * 25500 ms give (15500 / 1000) = 15.
     */
    public static long getStayTime() {
        return (System.currentTimeMillis() - mCreateTime) / 1000;
    }

    /**
     * Null-safe because the SIM receiver and logout paths may run before any auth call has created
     * the helper.
     */
    private static void quitLoginPage() {
        if (mPhoneNumberAuthHelper != null)
            mPhoneNumberAuthHelper.quitLoginPage();
    }

    /**
     * volatile so a list or config written on one thread, such as the main-looper idle handler, is
     * seen by reads on other threads.
     */
    private static volatile List<Protocol> protocols;
    private static volatile UiConfig uiConfig;

    /**
     * Looper.getQueue needs API 23, so newer devices defer the asset read until the main thread is
     * first idle, and older ones read it during initSDK. Returning false removes the idle handler
     * after one run.
     */
    private static void performReadDefaultProtocolConfigurationTask() {
        if (Build.VERSION.SDK_INT >= 23) {
            Looper mainLooper = Looper.getMainLooper();
            MessageQueue queue = mainLooper.getQueue();
            queue.addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    readDefaultProtocolConfiguration();
                    return false;
                }
            });
        } else {
            readDefaultProtocolConfiguration();
        }
    }

    /**
     * Loads the protocol list from assets, trying in order the app-id file, protocol.json and
     * default.json. The first file that opens stops the search, even if its parse gives null. Only
     * an IOException, such as a missing file, moves on to the next name. synchronized keeps the
     * idle-handler load and an early getProtocols load from interleaving.
     */
    private static synchronized void readDefaultProtocolConfiguration() {
        List<Protocol> resultProtocols = null;
        Context context = DALREMEX.getInstance().getApplication();
        int appId = DALREMEX.getInstance().getAppId();
        String[] names = new String[]{
                "protocol/" + appId + ".json",
                "protocol/protocol.json",
                "protocol/default.json",
        };

        for (String name : names) {
            try (InputStream is = context.getAssets().open(name)) {
                resultProtocols = JSON.parseObject(is, new TypeReference<List<Protocol>>() {
                }.getType());
                break;
            } catch (IOException e) {
                PGLog.d(e.getMessage());
            }
        }

        // With no asset loaded, the three built-in entries (user agreement, privacy policy,
        // children's privacy policy) are used, so protocols is never null after this runs.
        if (resultProtocols == null) {
            resultProtocols = new ArrayList<>();
            resultProtocols.add(new Protocol("《用户协议》", "https://www.studio.example/contract.html"));
            resultProtocols.add(new Protocol("《隐私协议》", "https://www.studio-cn.example/privacy.html"));
            resultProtocols.add(new Protocol("《儿童隐私协议》", "https://www.studio-cn.example/childrenPrivacy.html"));
        }

        protocols = resultProtocols;
        PGLog.d(resultProtocols.toString());
    }

    /**
     * Callers get a new list with clone() applied to each entry, so adding to or removing from the
     * returned list leaves the shared one untouched. When called before the deferred load has run,
     * the load happens right here.
     */
    public static List<Protocol> getProtocols() {
        if (protocols == null)
            readDefaultProtocolConfiguration();

        List<Protocol> result = new ArrayList<>();
        for (Protocol protocol : protocols) {
            result.add(protocol.clone());
        }
        return result;
    }

    /**
     * A config set here takes precedence over the one derived from the DALREMEX entity in
     * getUiConfig; passing null goes back to deriving it.
     */
    public static void setUiConfig(UiConfig uiConfig) {
        BeltadorSDK.uiConfig = uiConfig;
    }

    /**
     * Without an explicitly set config, SDK versions 1.6.2 and above turn DALREMEX's
     * UiConfigEntity into a UiConfig by a JSON round trip. If that is unavailable or fails, a
     * default UiConfig is returned. A derived result is not cached, so each call builds a new
     * object.
     */
    public static UiConfig getUiConfig() {
        if (uiConfig != null)
            return uiConfig;
        UiConfig result = null;
        if (SdkVersion.ge("1.6.2")) {
            UiConfigEntity uiConfigEntity = DALREMEX.getInstance().getUiConfigEntity();
            if (uiConfigEntity != null) {
                try {
                    result = JSON.parseObject(JSON.toJSONString(uiConfigEntity), UiConfig.TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (result == null) {
            result = new UiConfig();
        }
        return result;
    }
}
