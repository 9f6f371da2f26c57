/*
 * A key-value row of the sundry table, looked up by Key.
 */
package com.bratetia.x3widget.cfg.cfgitem;

import com.bratetia.x3widget.cfg.CfgItemBase;

public class SundryCfg extends CfgItemBase {
    public String Key;
    public String Value;

    @Override
    public String getKey() {
        return Key;
    }
}
