package com.bratetia.x3widget;

/**
 * Languages the placeholder art comes in (the remind_evolwidget_* suffixes).
 */
public enum PFLanguageType {
    cn,
    jp,
    kr,
    tw,
    us
}
