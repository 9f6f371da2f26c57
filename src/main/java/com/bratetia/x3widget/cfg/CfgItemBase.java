package com.bratetia.x3widget.cfg;

/**
 * One row of a config table; CfgCollection finds it by getKey().
 */
public abstract class CfgItemBase {
    public abstract String getKey();
}
