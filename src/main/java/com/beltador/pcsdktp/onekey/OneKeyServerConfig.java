package com.beltador.pcsdktp.onekey;

import android.graphics.Color;

/**
 * Texts, sizes and colours of the one-key page. Colours are hex strings without '#', e.g. "999999";
 * the int getters turn them into opaque colour values.
 */
public class OneKeyServerConfig {
    public String privacyColor;
    public String privacyLinkColor;
    public int privacyTextSize;
    public String phoneNumberTextColor;
    public String privacyBeforeText;
    public int phoneNumberTextSize = 22;

    public int privacyColor() {
        return parse(privacyColor);
    }

    public int privacyLinkColor() {
        return parse(privacyLinkColor);
    }

    public int phoneNumberTextColor() {
        return parse(phoneNumberTextColor);
    }

    private static int parse(String hex) {
        return Color.parseColor("#" + hex);
    }
}
