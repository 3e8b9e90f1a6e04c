/*
 * Answers link questions about a column through the ExtJs plugin. It reports whether the plugin's
 * config class is loadable, and it reads link info only from plugin column types.
 */
package com.bratalin.auto.core;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.utils.FastClassUtils;

/**
 * ExtJs插件相关的判断，插件不在类路径时不触碰其类
 */
public final class FastExtHelper {

    public static boolean isBrataLinExtJs() {
        return FastClassUtils.getClass("com.bratalin.extjs.FastExtConfig") != null;
    }

    public static boolean isLink(FastColumnInfo<?> column) {
        return getLinkInfo(column) != null;
    }

    public static FastExtLinkInfo getLinkInfo(FastColumnInfo<?> column) {
        // The && runs the class-path check first, so instanceof and the cast run only when the
        // plugin config class is found.
        if (isBrataLinExtJs() && column instanceof FastExtColumnInfo) {
            return ((FastExtColumnInfo) column).getLinkInfo();
        }
        return null;
    }
}
