// Stand-in for the company's web framework: text helpers.
package com.bratalin.utils;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public final class FastStringUtils {
    public static String join(Iterable<?> items, String separator) {
        return StreamSupport.stream(items.spliterator(), false).map(String::valueOf).collect(Collectors.joining(separator));
    }

    public static String join(Object[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String firstCharToUpper(String text) {
        return isEmpty(text) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Strips any of the given characters from both ends.
     */
    public static String strip(String text, String stripChars) {
        return stripEnd(stripStart(text, stripChars), stripChars);
    }

    public static String stripStart(String text, String stripChars) {
        int start = 0;
        while (text != null && start < text.length() && stripChars.indexOf(text.charAt(start)) >= 0) {
            start++;
        }
        return text == null ? null : text.substring(start);
    }

    private static String stripEnd(String text, String stripChars) {
        int end = text == null ? 0 : text.length();
        while (end > 0 && stripChars.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text == null ? null : text.substring(0, end);
    }

    public static int countChar(String text, char target) {
        return (int) text.chars().filter(c -> c == target).count();
    }

    public static String replaceFileSeparator(String path, String replacement) {
        return path.replace(File.separator, replacement).replace("/", replacement);
    }

    /**
     * A code of the prefix and a random part, unique within the run.
     */
    public static String buildOnlyCode(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
