// Stand-in for the company's web framework: array helpers.
package com.bratalin.utils;

import java.util.Arrays;

public final class FastArrayUtils {
    public static <T> T[] subarray(T[] array, int startIndexInclusive, int endIndexExclusive) {
        int start = Math.max(0, startIndexInclusive);
        return Arrays.copyOfRange(array, start, Math.max(start, Math.min(array.length, endIndexExclusive)));
    }
}
