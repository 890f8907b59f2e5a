/*
 * Static helpers for showing and checking numeric text: rounding a float for display, keeping the
 * digits of a string, testing for digits only, and comparing two values where either may be null.
 */
package com.talteren.util;

import java.text.DecimalFormat;

/**
 * Number text helpers: amounts for display, numbers inside text, and null-safe equality.
 */
public class MoneyFormatter {

    /**
     * An amount with at most two decimals and no trailing zeros, e.g. 12.5 gives "12.5".
     */
    public static String format(float amount) {
        // "0.##" keeps at most two decimals and drops trailing zeros, so 3.0 gives "3".
        // DecimalFormat rounds half-even by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat("0.##").format(amount);
    }

    /**
     * The digits of the text and the characters in keep, in their order, e.g. ("1.5km", ".")
     * gives "1.5".
     */
    public static String extractNumber(String text, String keep) {
        StringBuilder result = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                // Characters in keep survive wherever they occur, so ("a1.2.3", ".") gives
                // "1.2.3". A null text or null keep yields "" or digits only.
                if (Character.isDigit(c) || (keep != null && keep.indexOf(c) >= 0)) {
                    result.append(c);
                }
            }
        }
        return result.toString();
    }

    public static boolean isNumeric(String text) {
        // The whole text must be ASCII digits, so "", "-1" and "1.5" are all false.
        return text != null && text.matches("\\d+");
    }

    public static boolean isEqual(Object a, Object b) {
        // Two nulls count as equal, and otherwise a's equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
