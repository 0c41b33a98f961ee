/*
 * Does money arithmetic on decimal strings with BigDecimal, so no binary floating-point error
 * enters the amounts.
 */
package com.obnotro.lane.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on amounts written as strings.
 */
public class BigDecimalUtil {

    /**
     * Keeps the full scale of both operands: "1.5" times "2.25" gives "3.375". A string that is
     * not a number throws NumberFormatException.
     */
    public static BigDecimal multiplyAmount(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b));
    }

    /**
     * a / b to two decimal places, rounded half up: ("1999", "100") gives "19.99".
     */
    public static String divideToString(String a, String b) {
        return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * An amount in cents as a decimal string: 1999 gives "19.99".
     */
    public static String formatCents(Long cents) {
        // Expects a non-null value; String.valueOf would turn null into "null", which BigDecimal
        // rejects.
        return divideToString(String.valueOf(cents), "100");
    }
}
