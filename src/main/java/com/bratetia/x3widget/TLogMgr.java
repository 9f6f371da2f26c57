/*
 * Loads, caches and saves per-player, per-function log data objects that are stored as strings in
 * shared preferences under keys made by getTLogKey. getTLogData parses the stored string as JSON
 * into the class that WidgetUtil picks for the function type, or builds an empty instance, and
 * keeps that object in tLogMap. refreshTLog lets the object update itself from local and runtime
 * data and writes it back only when it reports a change. clearTLog drops both the cached object
 * and the stored string. addOrRefreshDate is separate: it marks today in a caller-owned map of
 * monthly day bitmasks.
 */
package com.bratetia.x3widget;

import com.alibaba.fastjson.JSON;
import com.bratetia.x3widget.function.base.WidgetLocalData;
import com.bratetia.x3widget.function.base.WidgetRuntimeData;
import com.bratetia.x3widget.function.base.WidgetTLogData;
import com.bratetia.x3widget.util.DateUtil;
import com.bratetia.x3widget.util.WidgetUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TLogMgr {

    /**
     * Prefix shared by every preference key this class reads or writes.
     */
    static String WIDGET_TLOG_FUNCTION_KEY = "WIDGET_TLOG_FUNCTION_KEY";

    /**
     * 按key缓存已加载的TLog数据
     */
    private final Map<String, WidgetTLogData> tLogMap = new HashMap<>();

    private static TLogMgr instance;

    /**
     * The instance is created lazily on first call, with no locking around the null check.
     */
    public static TLogMgr getInstance() {

        if (instance == null) {
            instance = new TLogMgr();
        }
        return instance;
    }

    /**
     * Returns the raw stored string, or null when functionType matches no PFFunctionType.
     */
    public String getTLogValue(long playerUid, int functionType) {
        PFFunctionType type = PFFunctionType.getByValue(functionType);
        if (type == null) {
            return null;
        }
        return PFSharedPrefBridge.getStringData(getTLogKey(playerUid, type));
    }

    /**
     * A cache hit returns the same object each time, so changes made by refresh stay in memory
     * between calls. A miss parses the stored string, or falls back to a new instance built
     * through the no-argument constructor. Any reflection failure is rethrown as a
     * RuntimeException.
     */
    private WidgetTLogData getTLogData(long playerUid, int functionType) {

        WidgetTLogData tLogData = null;

        PFFunctionType type = PFFunctionType.getByValue(functionType);
        if (type == null) {
            return null;
        }
        String tLogKey = getTLogKey(playerUid, type);

        // Once a key is cached, the stored string is not re-read for it until clearTLog drops it.
        if (tLogMap.containsKey(tLogKey)) {
            return tLogMap.get(tLogKey);
        }

        String result = getTLogValue(playerUid, functionType);
        // A null or empty string is not parsed; a parse that yields null also ends in a fresh
        // instance below.
        if (result != null && !"".equals(result)) {
            tLogData = JSON.parseObject(result, WidgetUtil.getWidgetTLogDataClass(type));
        }

        if (tLogData == null) {
            Class<? extends WidgetTLogData> tLogClazz = WidgetUtil.getWidgetTLogDataClass(type);
            try {
                Constructor<? extends WidgetTLogData> constructor = tLogClazz.getDeclaredConstructor();
                tLogData = constructor.newInstance();
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        // A freshly built default instance is cached too, so later calls reuse it until clearTLog
        // runs.
        tLogMap.put(tLogKey, tLogData);
        return tLogData;
    }

    /**
     * After this runs, the next getTLogData call starts again from the stored value, which is now
     * cleared.
     */
    public void clearTLog(long playerUid, int functionType) {
        PFFunctionType type = PFFunctionType.getByValue(functionType);
        if (type == null) {
            return;
        }

        tLogMap.remove(getTLogKey(playerUid, type));
        PFSharedPrefBridge.clearData(getTLogKey(playerUid, type));
        PFSharedPrefBridge.saveData();
    }

    public void refreshTLog(WidgetLocalData localData, WidgetRuntimeData runtimeData) {
        if (localData == null) {
            return;
        }

        PFFunctionType type = PFFunctionType.getByValue(localData.functionType);
        if (type == null) {
            return;
        }

        WidgetTLogData tLogData = getTLogData(localData.playerUid, localData.functionType);
        if (tLogData == null) {
            return;
        }

        // The runtime refresh runs even when the first refresh reports a change.
        boolean modify = tLogData.refresh(localData);
        if (runtimeData != null) {
            modify = tLogData.refresh(localData, runtimeData) || modify;
        }
        // Writes only when at least one refresh reported a change. The stored form is toString(),
        // which getTLogData later reads back as JSON.
        if (modify) {
            PFSharedPrefBridge.setData(getTLogKey(localData.playerUid, type), tLogData.toString());
            PFSharedPrefBridge.saveData();
        }
    }

    /**
     * For example, player 12345 with a function type value of 2 gives
     * WIDGET_TLOG_FUNCTION_KEY_12345_2.
     */
    private String getTLogKey(long playerUid, PFFunctionType funtype) {
        return String.format("%s_%d_%d", WIDGET_TLOG_FUNCTION_KEY, playerUid, funtype.getValue());
    }

    /**
     * Sets today's bit in a monthly bitmask keyed by keyPrefix*1000000 + nowYear*100 + month, and
     * returns true only when that bit was newly set.
     */
    public boolean addOrRefreshDate(int keyPrefix, Map<String, Integer> baseDateMap, long playerUid) {

        // Hours before the daily reset hour count as the previous day. For example, hour 3 with a
        // reset at 5 moves back one day, and on day 1 that rolls into the previous month.
        Calendar now = DateUtil.getCalendarByServerTimeZone(LocalDataMgr.getInstance().getServerTimeZone(playerUid));
        if (now.get(Calendar.HOUR_OF_DAY) < WidgetConst.getDailyResetTime()) {
            now.add(Calendar.DATE, -1);
        }
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DATE);
        // For example, keyPrefix 3 gives origin 3000000, so the key is the decimal string of
        // 3000000 + nowYear*100 + nowMonth.
        int origin = keyPrefix * 1000000;
        String _key = String.valueOf(nowYear * 100 + nowMonth + origin);
        int _date = 0;
        if (baseDateMap.containsKey(_key)) {
            _date = baseDateMap.get(_key);
        }
        // Day 7 sets bit 1<<6 = 64. Days 1 to 31 use bits 0 to 30 of the int.
        int newDate = _date | (1 << (nowDay - 1));

        baseDateMap.put(_key, newDate);
        // The map is updated in place either way. The result is true only when today's bit was not
        // already set.
        return _date != newDate;
    }
}
