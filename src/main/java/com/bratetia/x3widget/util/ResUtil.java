/*
 * Resolves where widget art comes from. getLoadPath swaps in a language-specific folder when that
 * file exists, using LocaleMgr's language. getDefaultResId picks the placeholder drawable for a
 * widget size and language from a fixed table indexed by the two enums.
 */
package com.bratetia.x3widget.util;

import com.bratetia.x3widget.LocaleMgr;
import com.bratetia.x3widget.PFLanguageType;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.R;

import java.io.File;

public class ResUtil {

    /** [widget type value - 1][language ordinal] */
    private static final int[][] DEFAULT_RES_IDS = {
            {R.drawable.remind_evolwidget_s_cn, R.drawable.remind_evolwidget_s_jp, R.drawable.remind_evolwidget_s_kr,
                    R.drawable.remind_evolwidget_s_tw, R.drawable.remind_evolwidget_s_us},
            {R.drawable.remind_evolwidget_m_cn, R.drawable.remind_evolwidget_m_jp, R.drawable.remind_evolwidget_m_kr,
                    R.drawable.remind_evolwidget_m_tw, R.drawable.remind_evolwidget_m_us},
            {R.drawable.remind_evolwidget_l_cn, R.drawable.remind_evolwidget_l_jp, R.drawable.remind_evolwidget_l_kr,
                    R.drawable.remind_evolwidget_l_tw, R.drawable.remind_evolwidget_l_us},
    };

    /**
     * A folder localePrefix/ in the path may have a variant for the language, localePrefix_<language>/;
     * that one is taken when it exists.
     */
    public static String getLoadPath(String path, String localePrefix) {
        // Without both a path and a prefix there is nothing to localize, so the path is returned
        // as given, even when it is null.
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(localePrefix)) {
            return path;
        }
        // The enum constant's name is used, so folders are suffixed cn, jp, kr, tw or us.
        String language = LocaleMgr.getInstance().getPfLanguageType().name();
        // Every occurrence is replaced. For example, prefix "res" with language jp turns
        // "a/res/b.png" into "a/res_jp/b.png".
        String localized = path.replace(localePrefix + "/", localePrefix + "_" + language + "/");
        // Returns the original path when the prefix is absent or the localized file is missing;
        // the original path is not checked.
        return !localized.equals(path) && isFileExists(localized) ? localized : path;
    }

    public static boolean isFileExists(String path) {
        // Also true for directories.
        return new File(path).exists();
    }

    /**
     * The empty widget's art for the size and language.
     */
    public static int getDefaultResId(PFWidgetType widgetType, PFLanguageType languageType) {
        // Rows follow PFWidgetType values 1 to 3, and columns follow PFLanguageType declaration
        // order, so reordering that enum changes the art chosen. For example, medium (2) with tw
        // (ordinal 3) gives remind_evolwidget_m_tw.
        return DEFAULT_RES_IDS[widgetType.getValue() - 1][languageType.ordinal()];
    }
}
