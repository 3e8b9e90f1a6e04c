// Stand-in for the company's web framework: date helpers.
package com.bratalin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FastDateUtils {
    public static String getDateString(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
