package com.qualeza.allpowerful.tool;

import java.math.BigDecimal;

public class MoneyUtils {

    /**
     * Cents to yuan with two decimals: 150 gives "1.50", -5 gives "-0.05".
     */
    public static String getMoney(int cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
