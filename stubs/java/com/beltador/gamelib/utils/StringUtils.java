/* Stand-in for the game SDK core's text checks (com.beltador.gamelib): phone, e-mail and ID numbers, masked accounts. */
package com.beltador.gamelib.utils;

import java.util.regex.Pattern;

public final class StringUtils {
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private StringUtils() {
    }

    public static boolean isChinaPhoneLegal(String s) {
        return s != null && CHINA_PHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** An 18-character resident ID whose last character is the right check digit (ISO 7064 MOD 11-2). */
    public static boolean isIDNumber(String s) {
        if (s == null || !ID.matcher(s).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    public static String dimAccount(String account) {
        return dimAccount(account, true);
    }

    /**
     * Keeps the first three and the last four characters (a phone number: 138****5678); e-mail keeps its domain.
     * fixedMask: four stars whatever the length hidden; else one star per hidden character.
     */
    public static String dimAccount(String account, boolean fixedMask) {
        if (account == null) {
            return "";
        }
        int at = account.indexOf('@');
        String name = at > 0 ? account.substring(0, at) : account;
        String domain = at > 0 ? account.substring(at) : "";
        int keepHead = Math.min(3, name.length() / 3);
        int keepTail = at > 0 ? 0 : Math.min(4, name.length() / 3);
        int hidden = name.length() - keepHead - keepTail;
        if (hidden <= 0) {
            return account;
        }
        String stars = fixedMask ? "****" : "*".repeat(hidden);
        return name.substring(0, keepHead) + stars + name.substring(name.length() - keepTail) + domain;
    }
}
