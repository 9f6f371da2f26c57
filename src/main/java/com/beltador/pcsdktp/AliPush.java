/*
 * Connects the Alibaba cloud push SDK to the plugin's IPush interface. On application creation it
 * creates a notification channel and then calls PushServiceFactory.init, and every later method
 * fetches its service from that factory. onRegisterPush registers the cloud channel first, then
 * registers each vendor channel whose app id is present in the string config. Adding or removing
 * tags reports the outcome to Unity on one shared tags route, and adding tags also emits a
 * tracking log with the comma-joined tags and the device id.
 */
package com.beltador.pcsdktp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;
import com.dalmeto.compat.tlog.TLogCompat;
import com.dalmeto.compat.tlog.TLogConfig;

public class AliPush implements IPush {


    @Override
    public void onApplicationCreated(Application app) {
        // The channel is created before the push SDK is initialised, so it already exists when the
        // SDK posts notifications to it.
        createNotificationChannel(app);
        PushServiceFactory.init(app);
    }

    @Override
    public void onRegisterPush() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // SDK log level 2 is set only in debug mode; otherwise the SDK keeps its own default
        // level.
        if (DALREMEX.getInstance().isDebugMode()) {
            //打开SDK调试日志
            pushService.setLogLevel(2);
        }
        // 注册推送服务，每次调用register方法都会回调该接口
        pushService.register(DALREMEX.getInstance().getApplication(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                PGLog.e("init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                PGLog.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMsg);
            }
        });
        // Each vendor block runs only when its app id config is non-empty, so an app enables a
        // vendor channel just by configuring that id.
        Application context = DALREMEX.getInstance().getApplication();
        if (!TextUtils.isEmpty(ResUtils.getStringConfig(context, "HUAWEI_PUSH_APP_ID"))) {
            PGLog.d("init huawei push");
            // Huawei and vivo registration read nothing else from config here; only the presence
            // of their app id is tested.
            HuaWeiRegister.register(context);
        }

        if (!TextUtils.isEmpty(ResUtils.getStringConfig(context, "MI_PUSH_APP_ID"))) {
            PGLog.d("init mi push");
            // Mi and Meizu also receive an app key, which is not checked for emptiness before the
            // call.
            MiPushRegister.register(context, ResUtils.getStringConfig(context, "MI_PUSH_APP_ID"), ResUtils.getStringConfig(context, "MI_PUSH_APP_KEY"));
        }

        if (!TextUtils.isEmpty(ResUtils.getStringConfig(context, "MEIZU_PUSH_APP_ID"))) {
            PGLog.d("init meizu push");
            MeizuRegister.register(context, ResUtils.getStringConfig(context, "MEIZU_PUSH_APP_ID"), ResUtils.getStringConfig(context, "MEIZU_PUSH_APP_KEY"));
        }

        if (!TextUtils.isEmpty(ResUtils.getStringConfig(context, "VIVO_PUSH_APP_ID"))) {
            PGLog.d("init vivo push");
            VivoRegister.register(context);
        }
    }

    @Override
    public boolean isSupportMethod(String name) {
        // Reports every method name as supported, whatever name is passed.
        return true;
    }

    @Override
    public String getDeviceId() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        return pushService.getDeviceId();
    }

    @Override
    public void addTag(final String tags[]) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.bindTag(1, tags, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Success sends code 0 with the SDK's response; failure sends -1 with the error
                // code and message joined with no separator.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(0, response));
                // The tags are joined with commas for the log, so {"a","b"} becomes "a,b" and an
                // empty array gives "".
                StringBuilder tagsBuilder = new StringBuilder();
                for (int i = 0; i < tags.length; i++) {
                    tagsBuilder.append(tags[i]);
                    if (i < tags.length - 1) {
                        tagsBuilder.append(",");
                    }
                }
                String tagsStr = tagsBuilder.toString();
                tlogWhenAddTags(tagsStr);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-1, errorCode + errorMessage));
                // Passing null makes tlogWhenAddTags leave out the extra parameter, so a failed
                // add logs only the event and device id.
                tlogWhenAddTags(null);
            }
        });
    }

    @Override
    public void removeTag(String tags[]) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Unbinding answers on the same route and with the same codes as addTag, but writes no
        // tracking log.
        pushService.unbindTag(1, tags, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(0, response));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-1, errorCode + errorMessage));
            }
        });
    }

    private void createNotificationChannel(Context application) {
        // Notification channels exist only from API 26 (Android O), so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            //参数依次为通知渠道的id、用户可见的名字和重要程度
            NotificationChannel mChannel = new NotificationChannel(application.getPackageName(), "push", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("推送通道");
            //是否开启指示灯
            mChannel.enableLights(true);
            //指示灯颜色
            mChannel.setLightColor(Color.RED);
            //是否震动
            mChannel.enableVibration(true);
            //震动频率
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Any exception while building or reporting the log is printed and swallowed, so logging can
     * never break the tag callback.
     */
    private void tlogWhenAddTags(String tags) {
        try {
            TLogCompat.Builder tLogInfo = TLogCompat.newBuilder("SDKRouterEvent")
                    .setParameter("eventValue7", "Push");
            // Null or empty tags omit the extra parameter instead of sending an empty value.
            if (!TextUtils.isEmpty(tags)) {
                tLogInfo.setParameter("extra", tags);
            }
            // The device id is looked up again through getDeviceId, and it is added only when
            // non-empty.
            String deviceId = getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                tLogInfo.setParameter("eventValue8", deviceId);
            }
            tLogInfo.cache(true).setCacheType(TLogConfig.TLogType_SdkRouterEvent).create().reportTLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
