/*
 * Keeps one in-memory collection of config items per item class, backed by JSON strings stored
 * through PFSharedPrefBridge. The first lookup for a class reads its stored JSON and fills the
 * collection. Later lookups reuse the cached collection. cacheByJsonContent refills the cache and
 * then writes the same JSON back to storage.
 */
package com.bratetia.x3widget.cfg;

import com.bratetia.x3widget.PFSharedPrefBridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 配置文件管理器
 * </pre>
 */
public class CfgMgr {
    /**
     * Format for the storage key: %s takes the class's canonical name, so a.b.Item gives
     * WIDGET_CFG_KEY_{a.b.Item}.
     */
    static String APP_WIDGET_CFG_KEY = "WIDGET_CFG_KEY_{%s}";
    private static final Map<Class<?>, CfgCollection<?>> collections = new HashMap<>();

    private static <T extends CfgItemBase> String getStrKey(Class<T> elementClass) {
        String cfgKey = elementClass.getCanonicalName();
        return String.format(APP_WIDGET_CFG_KEY, cfgKey);
    }

    private static <T extends CfgItemBase> CfgCollection<T> getCollection(Class<T> elementClass) {
        CfgCollection<T> config = (CfgCollection<T>) collections.get(elementClass);
        if (config != null) {
            return config;
        }
        // Reached only when nothing is cached. A collection cached from empty JSON still counts as
        // cached, so storage is read at most once per class.
        String json = PFSharedPrefBridge.getStringData(getStrKey(elementClass));
        return getCollection(elementClass, json);
    }

    /**
     * Reuses any existing collection object, so references handed out earlier see the new
     * contents. Null or empty JSON clears it instead of parsing.
     */
    private static <T extends CfgItemBase> CfgCollection<T> getCollection(Class<T> elementClass, String json) {
        CfgCollection<T> config = (CfgCollection<T>) collections.get(elementClass);
        if (config == null) {
            config = new CfgCollection<>();
            collections.put(elementClass, config);
        }
        if (json != null && !json.equals("")) {
            config.deserializeFromJson(json, elementClass);
        } else {
            config.clear();
        }
        return config;
    }

    public static <T extends CfgItemBase> void cacheByJsonContent(Class<T> elementClass, String contentJson) {
        getCollection(elementClass, contentJson);
        PFSharedPrefBridge.setData(getStrKey(elementClass), contentJson);
        PFSharedPrefBridge.saveData();
    }

    public static <T extends CfgItemBase> T getCfg(Class<T> elementClass, int id) {
        return getCfg(elementClass, String.valueOf(id));
    }

    public static <T extends CfgItemBase> T getCfg(Class<T> elementClass, String id) {
        return getCollection(elementClass).getConfigItem(id);
    }

    public static <T extends CfgItemBase> Collection<T> getCfgAll(Class<T> elementClass) {
        return getCollection(elementClass).getAllItems();
    }
}
