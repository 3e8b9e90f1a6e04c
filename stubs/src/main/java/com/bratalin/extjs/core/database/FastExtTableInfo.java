// Stand-in for the company's ExtJs plug-in: a table as the plug-in loads it.
package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastTableInfo;

public class FastExtTableInfo extends FastTableInfo<FastExtTableInfo> {

    /**
     * The column marked layer="true", or null.
     */
    public FastExtColumnInfo getLayerColumn() {
        for (FastColumnInfo<?> column : getColumns()) {
            if (column instanceof FastExtColumnInfo && ((FastExtColumnInfo) column).isLayer()) {
                return (FastExtColumnInfo) column;
            }
        }
        return null;
    }
}
