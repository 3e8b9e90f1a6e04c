// Stand-in for the company's web framework: enum helpers.
package com.bratalin.utils;

public final class FastEnumUtils {
    public static Enum<?>[] getEnumValues(Class<? extends Enum<?>> enumClass) {
        return enumClass.getEnumConstants();
    }
}
