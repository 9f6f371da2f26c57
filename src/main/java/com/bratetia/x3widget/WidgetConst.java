/*
 * Caches the daily reset hour read from the SundryCfg key DailyResetTime, falling back to 5 when
 * that key is absent; -1 marks it unloaded, so Clear forces a fresh config read on the next call.
 */
package com.bratetia.x3widget;

import com.bratetia.x3widget.cfg.CfgMgr;
import com.bratetia.x3widget.cfg.cfgitem.SundryCfg;

public class WidgetConst {
    //每日几点重置(数值为0-23，表示0点到23点)
    private static int dailyResetTime = -1;
    public static int getDailyResetTime() {
        if (dailyResetTime < 0) {
            dailyResetTime = getIntValueByKey("DailyResetTime", 5);
        }
        return dailyResetTime;
    }

    private static int getIntValueByKey(String key, int _default) {
        SundryCfg cfg = CfgMgr.getCfg(SundryCfg.class, key);
        if (cfg == null) {
            return _default;
        }
        // A Value that is not an integer makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(cfg.Value);
    }

    public static void Clear(){
        dailyResetTime = -1;
    }
}
