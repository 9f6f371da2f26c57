/*
 * Stand-in for the optional ad-attribution SDK that BytedanceApplog looks up by reflection: it keeps each purchase
 * reported to it (in the order reported) instead of sending it.
 */
package com.dalmeto.applog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ByteDanceApplogSdk {
    /** One entry per purchase: product type, name, id, amount, pay channel, currency, success, money. */
    public static final List<List<Object>> PURCHASES = Collections.synchronizedList(new ArrayList<>());

    private ByteDanceApplogSdk() {
    }

    public static void purchase(String productType, String productName, String productId, String productAmount,
                                String rechargeType, String currency, boolean success, int money) {
        PURCHASES.add(Arrays.asList(productType, productName, productId, productAmount, rechargeType, currency,
                success, money));
    }
}
