// Stand-in for the company's web framework: class lookup.
package com.bratalin.utils;

public final class FastClassUtils {
    /**
     * The class of that name, or null when it is not found.
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className, false, Thread.currentThread().getContextClassLoader());
        } catch (Throwable e) {
            return null;
        }
    }
}
