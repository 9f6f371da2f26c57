package com.bratetia.x3widget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.function.base.WidgetRuntimeData;
import com.bratetia.x3widget.function.meow.MeowLocalData;
import com.bratetia.x3widget.function.photo.PhotoLocalData;
import com.bratetia.x3widget.function.playerinfo.PlayerInfoLocalData;

/**
 * The widgets' data in PFSharedPrefBridge. The game writes each widget's local data as JSON under
 * its data key, binds an appWidgetId to a data key and writes each player's server time zone; the
 * runtime data is the widgets' own.
 */
public class LocalDataMgr {
    /** appWidgetId -> data key */
    static String APP_WIDGET_ID_KEY = "WIDGET_APP_WIDGET_ID_KEY_%d";
    /** data key -> local data JSON */
    static String LOCAL_DATA_KEY = "WIDGET_LOCAL_DATA_KEY_%s";
    /** appWidgetId, function type value -> runtime data JSON */
    static String RUNTIME_DATA_KEY = "WIDGET_RUNTIME_DATA_KEY_%d_%d";
    /** player uid -> server time zone in hours */
    static String SERVER_TIME_ZONE_KEY = "WIDGET_SERVER_TIME_ZONE_KEY_%d";

    private static LocalDataMgr instance;

    public static LocalDataMgr getInstance() {
        if (instance == null) {
            instance = new LocalDataMgr();
        }
        return instance;
    }

    public String getWidgetLocalDataIdByAppWidgetKey(int appWidgetId) {
        return PFSharedPrefBridge.getStringData(String.format(APP_WIDGET_ID_KEY, appWidgetId));
    }

    public void removeAppWidgetIdToWidgetLocalDataKey(int appWidgetId) {
        PFSharedPrefBridge.clearData(String.format(APP_WIDGET_ID_KEY, appWidgetId));
        PFSharedPrefBridge.saveData();
    }

    /**
     * Parsed as the class of its functionType; null when nothing is stored or the type is unknown.
     */
    public WidgetLocalData getWidgetLocalData(String key) {
        String json = PFSharedPrefBridge.getStringData(String.format(LOCAL_DATA_KEY, key));
        if (json == null || json.isEmpty()) {
            return null;
        }
        PFFunctionType type = PFFunctionType.getByValue(JSON.parseObject(json).getIntValue("functionType"));
        if (type == null) {
            return null;
        }
        switch (type) {
            case PlayerInfo:
                return JSON.parseObject(json, PlayerInfoLocalData.class);
            case Photo:
                return JSON.parseObject(json, PhotoLocalData.class);
            default:
                return JSON.parseObject(json, MeowLocalData.class);
        }
    }

    /**
     * A fresh instance when nothing is stored, never null.
     */
    public <T extends WidgetRuntimeData> T getWidgetRuntimeData(Class<T> clazz, int appWidgetId, PFFunctionType functionType) {
        String json = PFSharedPrefBridge.getStringData(String.format(RUNTIME_DATA_KEY, appWidgetId, functionType.getValue()));
        T data;
        if (json != null && !json.isEmpty()) {
            data = JSON.parseObject(json, clazz);
        } else {
            try {
                data = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        data.appWidgetId = appWidgetId;
        data.functionType = functionType.getValue();
        return data;
    }

    public void saveWidgetRuntimeData(WidgetRuntimeData data) {
        PFSharedPrefBridge.setData(String.format(RUNTIME_DATA_KEY, data.appWidgetId, data.functionType), JSON.toJSONString(data));
        PFSharedPrefBridge.saveData();
    }

    /**
     * Hours from UTC; 8 when the game wrote none.
     */
    public int getServerTimeZone(long playerUid) {
        String value = PFSharedPrefBridge.getStringData(String.format(SERVER_TIME_ZONE_KEY, playerUid));
        if (value == null || value.isEmpty()) {
            return 8;
        }
        return Integer.parseInt(value);
    }
}
