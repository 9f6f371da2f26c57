/*
 * Reports a purchase to an applog SDK, but only when that SDK's class can be loaded by reflection.
 * purchase sends the user's credentials as query parameters and device, channel, product and order
 * fields as the body to a callback endpoint. A successful reply that asks for a callback supplies
 * the product fields and amount reported to the SDK. A failed reply or network error falls back to
 * the locally known price, reported only for successful payments. That price is first mapped
 * through an amount table loaded once from an asset named after the app id, and every SDK call
 * goes through one reflective method.
 */
package com.beltador.pcsdktp.oceanengine;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alicom.tools.networking.SerializationName;
import com.beltador.compat.concurrent.SDKExecutorSupplier;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.dalmeto.compat.tlog.TLogApi;
import com.dalmeto.compat.tlog.TLogCompat;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BytedanceApplog {

    private static final String TAG = BytedanceApplog.class.getSimpleName();

    /**
     * Supplies the request, session, device and channel identifiers read in getParameters; created
     * once with the shared background executor.
     */
    private static final TLogApi api = TLogCompat.getApi(SDKExecutorSupplier.getInstance().forBackgroundTasks());

    /**
     * Status codes are sent as the "status" field; only PAY_STATUS_SUCCESS lets the local fallback
     * report a purchase.
     */
    public static final int PAY_STATUS_SUCCESS = 0;
    public static final int PAY_STATUS_FAILED = -1;
    public static final int PAY_STATUS_CANCEL = -2;

    public static void purchase(final ChargeEntity chargeEntity, final int status) {
        // The pay data is required as well, because both fallback paths read the price from it.
        if (chargeEntity == null || chargeEntity.getPaydata() == null) {
            PGLog.d(TAG + " chargeEntity=null");
            return;
        }
        int gameAppId = DALREMEX.getInstance().getAppId();

        if (hasOceanEngineEnv()) {
            PGLog.d(TAG + " bytedance applog does report");

            // Only nid and token go into the query string; every other field travels in the body
            // map built by getParameters.
            Map<String, String> paramsMap = new HashMap<>();
            putParameter(paramsMap, "nid", PCUser.getInstance().getNid());
            putParameter(paramsMap, "token", PCUser.getInstance().getToken());

            SimpleRequestPoster.commit(
                    RetrofitClient.create(BytedanceServerApi.class).getCallback(paramsMap, getParameters(gameAppId, chargeEntity, status)),
                    new Consumer<BytedanceCallbackResult>() {
                        @Override
                        public void accept(BytedanceCallbackResult bytedanceCallbackResult) {
                            // A successful reply with the callback flag off means the server
                            // declined the report, so nothing is sent and no local fallback runs.
                            if (bytedanceCallbackResult.isSuccess() && !bytedanceCallbackResult.isCallback()) {
                                PGLog.d(TAG + " isCallback=false");
                                return;
                            }
                            if (bytedanceCallbackResult.isSuccess()) {
                                // If the server's money string is missing or unparsable the amount
                                // stays 0; otherwise it is rounded, e.g. "6.5" becomes 7.
                                float moneyFromServer = 0;
                                try {
                                    moneyFromServer = Float.parseFloat(bytedanceCallbackResult.getMoney());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                invokePurchase(
                                        bytedanceCallbackResult.getProductType(),
                                        bytedanceCallbackResult.getProductName(),
                                        bytedanceCallbackResult.getProductId(),
                                        bytedanceCallbackResult.getProductAmount(),
                                        bytedanceCallbackResult.getRechargeType(),
                                        bytedanceCallbackResult.getCurrency(),
                                        Math.round(moneyFromServer)
                                );
                            } else {
                                // An unsuccessful reply uses the local price instead of server
                                // data, so the purchase can still be reported when status is
                                // success.
                                invokeLocalPurchaseStrategy(chargeEntity.getPaydata().getPrice(), status);
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // A network or server error takes the same local fallback as an
                            // unsuccessful reply.
                            invokeLocalPurchaseStrategy(chargeEntity.getPaydata().getPrice(), status);
                        }
                    }
            );
        } else {
            PGLog.d(TAG + " bytedance applog does not report");
        }
    }

    /**
     * Builds the request body; because putParameter drops null and empty values, absent fields are
     * omitted rather than sent blank.
     */
    private static Map<String, String> getParameters(int gameAppId, ChargeEntity chargeEntity, int status) {
        Map<String, String> paramsMap = new HashMap<>();
        putParameter(paramsMap, "requestid", api.uuid());
        putParameter(paramsMap, "sessionid", api.sessionId());
        putParameter(paramsMap, "deviceid", api.deviceId2());
        putParameter(paramsMap, "oaid", api.oaid());
        putParameter(paramsMap, "androidid", api.androidId());
        putParameter(paramsMap, "sdkversion", BuildConfig.SDK_VERSION);
        putParameter(paramsMap, "clientversion", AppUtil.getVersionName());
        putParameter(paramsMap, "vgameappid", String.valueOf(gameAppId));
        putParameter(paramsMap, "platid", DALREMEX.getInstance().getChannel());
        putParameter(paramsMap, "subplatid", String.valueOf(api.subPlatId()));
        putParameter(paramsMap, "adplatid", api.channelId());
        putParameter(paramsMap, "packagename", AppUtil.getPackageName());
        putParameter(paramsMap, "vopenid", PCUser.getInstance().getNid());
        // Client clock in milliseconds at the moment the body is built, not the payment time.
        putParameter(paramsMap, "eventtimestamp", String.valueOf(System.currentTimeMillis()));
        putParameter(paramsMap, "eventtype", "purchase");

        PayData payData = chargeEntity.getPaydata();
        if (payData != null) {
            // The role id comes from the pay data first and otherwise from the current game data;
            // if neither has one, vroleid is left out.
            if (!TextUtils.isEmpty(payData.getRoleId())) {
                putParameter(paramsMap, "vroleid", payData.getRoleId());
            } else {
                GameData gameData = GameUtil.getInstance().getGameData();
                if (gameData != null) {
                    putParameter(paramsMap, "vroleid", gameData.getRoleId());
                }
            }
            putParameter(paramsMap, "productname", payData.getProductName());
            putParameter(paramsMap, "productid", payData.getProductId());
            putParameter(paramsMap, "currency", payData.getCurrency());
            putParameter(paramsMap, "money", payData.getPrice());
        }
        OrderInfo orderInfo = chargeEntity.getOrderInfo();
        if (orderInfo != null) {
            putParameter(paramsMap, "receiptid", orderInfo.getOrderId());
        }

        // The quantity is fixed at one per report regardless of the order.
        putParameter(paramsMap, "productamount", "1");
        putParameter(paramsMap, "rechargetype", chargeEntity.getChargeType());
        putParameter(paramsMap, "status", String.valueOf(status));
        putParameter(paramsMap, "systemtype", "android");
        return paramsMap;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either leaves the key unset.
     */
    private static void putParameter(Map<String, String> paramsMap, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
    }

    /**
     * Only the price is known locally, so the other product fields are passed as empty strings.
     */
    private static void invokeLocalPurchaseStrategy(String moneyStr, int status) {
        if (status == PAY_STATUS_SUCCESS) {
            int money = transformMoney(moneyStr);
            invokePurchase("", "", "", "", "", "", money);
        } else {
            PGLog.d(TAG + " does not report, because status=" + status);
        }
    }

    /**
     * Calls the SDK's static purchase(String×6, boolean, int) with a null receiver; the boolean is
     * always true. A missing class, a changed signature or any failure inside the call is only
     * logged, so no purchase is reported.
     */
    private static void invokePurchase(String productType, String productName, String productId, String productAmount, String rechargeType, String currency, int money) {
        try {
            String className = "com.dalmeto.applog.ByteDanceApplogSdk";
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(
                    "purchase",
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    boolean.class,
                    int.class
            );
            method.setAccessible(true);
            method.invoke(
                    null,
                    productType,
                    productName,
                    productId,
                    productAmount,
                    rechargeType,
                    currency,
                    true,
                    money
            );
        } catch (ClassNotFoundException cnfe) {
            PGLog.d(TAG + " invokePurchase ClassNotFoundException: " + cnfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            PGLog.d(TAG + " invokePurchase NoSuchMethodException: " + nsme.getMessage());
        } catch (Exception e) {
            PGLog.d(TAG + " invokePurchase Exception: " + e.getMessage());
        }
    }

    /**
     * Lazily loaded amount table: null means not loaded yet, and an empty list after a failed load
     * keeps the asset from being reopened on later calls.
     */
    private static List<MoneyBean> sDegradationGradientList;

    /**
     * The first entry whose inclusive [min, max] range contains the price wins. With [{min 0, max
     * 10, money 6}], "8.8" gives 6, "12.4" matches nothing and rounds to 12, and a null or
     * unparsable price is caught and returns 0.
     */
    private static int transformMoney(String moneyStr) {
        initDegradationGradient();

        float moneyFloat = 0;
        try {
            moneyFloat = Float.parseFloat(moneyStr);
            if (sDegradationGradientList != null) {
                for (MoneyBean moneyBean : sDegradationGradientList) {
                    if (moneyFloat >= moneyBean.min && moneyFloat <= moneyBean.max) {
                        return moneyBean.money;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Math.round(moneyFloat);
    }

    /**
     * One table row; max defaults to Float.MAX_VALUE so a row without max is open-ended, and min
     * defaults to 0.
     */
    private static class MoneyBean {
        @SerializationName("min")
        float min;
        @SerializationName("max")
        float max = Float.MAX_VALUE;
        @SerializationName("money")
        int money;

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }

    /**
     * Checks only that the class loads; the purchase method itself is looked up later, so
     * invokePurchase can still fail with NoSuchMethodException.
     */
    private static boolean hasOceanEngineEnv() {
        try {
            String className = "com.dalmeto.applog.ByteDanceApplogSdk";
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            PGLog.d(TAG + " hasOceanEngineEnv false");
            return false;
        }
    }

    /**
     * For app id 1001 the asset read is "applog_degradation_gradient/1001.json"; if it cannot be
     * opened the table becomes empty and every price is just rounded.
     */
    private static void initDegradationGradient() {
        if (sDegradationGradientList == null) {
            int appId = DALREMEX.getInstance().getAppId();
            AssetManager assetManager = DALREMEX.getInstance().getApplication().getAssets();
            String path = "applog_degradation_gradient/" + appId + ".json";
            try {
                InputStream inputStream = assetManager.open(path);
                sDegradationGradientList = JSON.parseObject(inputStream, new TypeReference<List<MoneyBean>>(){}.getType());
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                sDegradationGradientList = new ArrayList<>();
            }
        }
    }
}
