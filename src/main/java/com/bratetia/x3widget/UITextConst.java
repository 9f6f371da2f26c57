/*
 * Looks up UI text in UITextCfg by key, returning an empty string instead of null when the key has
 * no entry.
 */
package com.bratetia.x3widget;

import com.bratetia.x3widget.cfg.CfgMgr;
import com.bratetia.x3widget.cfg.cfgitem.UITextCfg;

public class UITextConst {
    public static String getRefreshTxt() {
        return getUITxt("WidgetRefresh");
    }
    private static String getUITxt(String key) {
        UITextCfg uiTextCfg = CfgMgr.getCfg(UITextCfg.class, key);
        if (uiTextCfg != null) {
            return uiTextCfg.Value;
        }
        return "";
    }
}
