package com.bratetia.x3widget;

import java.util.Locale;

/**
 * The device's language, as the widget texts and art need it.
 */
public class LocaleMgr {

    private static LocaleMgr instance;

    public static LocaleMgr getInstance() {
        if (instance == null) {
            instance = new LocaleMgr();
        }
        return instance;
    }

    public Locale getLanguage() {
        return Locale.getDefault();
    }

    /**
     * Chinese in Taiwan, Hong Kong or Macau, or in the traditional script, gives tw; other languages
     * without own art give us.
     */
    public PFLanguageType getPfLanguageType() {
        Locale locale = getLanguage();
        switch (locale.getLanguage()) {
            case "zh":
                String country = locale.getCountry();
                boolean traditional = "Hant".equals(locale.getScript())
                        || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
                return traditional ? PFLanguageType.tw : PFLanguageType.cn;
            case "ja":
                return PFLanguageType.jp;
            case "ko":
                return PFLanguageType.kr;
            default:
                return PFLanguageType.us;
        }
    }
}
