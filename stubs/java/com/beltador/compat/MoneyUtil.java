/* Stand-in for the game SDK core's money helper (com.beltador.compat): yuan as text to whole fen. */
package com.beltador.compat;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MoneyUtil {
    private MoneyUtil() {
    }

    public static long convertToFen(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }
}
