// Stand-in for the company's web framework: number helpers.
package com.bratalin.utils;

public final class FastNumberUtils {
    /**
     * The value as an int, 0 when it is not a number.
     */
    public static int formatToInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The digits of the text, in order, as one text.
     */
    public static String getAllNumbers(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
