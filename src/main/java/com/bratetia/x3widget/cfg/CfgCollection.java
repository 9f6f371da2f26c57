/*
 * Holds one config table's rows keyed by each row's getKey(). deserializeFromJson fills it from a
 * JSON array; callers then read one row by id or all rows.
 */
package com.bratetia.x3widget.cfg;

import com.alibaba.fastjson.JSON;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One config table; its JSON is an array of rows.
 */
public class CfgCollection<T extends CfgItemBase> {
    /**
     * Keeps rows in JSON order for getAllItems. A later row with a duplicate key replaces the
     * earlier row but keeps its position.
     */
    private final Map<String, T> items = new LinkedHashMap<>();

    public void deserializeFromJson(String json, Class<T> elementClass) {
        List<T> list = JSON.parseArray(json, elementClass);
        // Clears only after parsing, so a parse exception leaves the old rows intact.
        items.clear();
        for (T item : list) {
            items.put(item.getKey(), item);
        }
    }

    public void clear() {
        items.clear();
    }

    public T getConfigItem(String id) {
        return items.get(id);
    }

    public Collection<T> getAllItems() {
        return items.values();
    }
}
