package com.bratetia.x3widget;

import android.animation.ValueAnimator;
import android.content.Context;

import com.bratetia.x3widget.cfg.CfgItemBase;
import com.bratetia.x3widget.cfg.CfgMgr;
import com.bratetia.x3widget.module.gif.GifPlayerMgr;

import java.lang.reflect.Field;
import java.util.Map;

/** Writes the widgets' data as the game does, through PFSharedPrefBridge under the readers' keys. */
final class Game {
    private Game() {
    }

    /** A fresh widget process: the managers' caches are dropped (the preferences go with Robolectric's reset). */
    static void newProcess(Context context) throws Exception {
        Field animator = GifPlayerMgr.class.getDeclaredField("animator");
        animator.setAccessible(true);
        if (animator.get(GifPlayerMgr.getInstance()) != null) {
            ((ValueAnimator) animator.get(GifPlayerMgr.getInstance())).cancel();
        }
        for (String name : new String[]{"LocalDataMgr", "TLogMgr", "LocaleMgr", "module.bitmap.BitmapMgr", "module.gif.GifPlayerMgr"}) {
            Field f = Class.forName("com.bratetia.x3widget." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field collections = CfgMgr.class.getDeclaredField("collections");
        collections.setAccessible(true);
        ((Map<?, ?>) collections.get(null)).clear();
        WidgetConst.Clear();
        PFSharedPrefBridge.setCachedContext(context);
    }

    static void put(String key, Object value) {
        PFSharedPrefBridge.setData(key, String.valueOf(value));
        PFSharedPrefBridge.saveData();
    }

    static <T extends CfgItemBase> void config(Class<T> table, String jsonArray) {
        CfgMgr.cacheByJsonContent(table, jsonArray);
    }

    /** Saves the widget's local data under a data key and binds the appWidgetId to it. */
    static void bind(int appWidgetId, String json) {
        String key = "data" + appWidgetId;
        put(String.format(LocalDataMgr.LOCAL_DATA_KEY, key), json);
        put(String.format(LocalDataMgr.APP_WIDGET_ID_KEY, appWidgetId), key);
    }
}
