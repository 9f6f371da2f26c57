/*
 * Stand-in for the carrier's number verification behind one-key login: the number-auth stand-in registers each
 * token it issues with the SIM's phone number; the sign-in service (oneClickLogin, the server's phoneAutoLogin)
 * redeems a token once for that number.
 */
package com.dalmeto.bfflogin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NumberTokens {
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();

    private NumberTokens() {
    }

    public static void register(String token, String phone) {
        PHONES.put(token, phone);
    }

    /** The phone the token was issued for, or null; a token is good once. */
    static String redeem(String token) {
        return token == null ? null : PHONES.remove(token);
    }

    static void clear() {
        PHONES.clear();
    }
}
