/*
 * Treats null and "" alike; a whitespace-only string is not empty.
 */
package com.bratetia.x3widget.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
