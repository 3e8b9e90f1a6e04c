// Stand-in for the company's ExtJs plug-in: a column's link to a key of another table.
package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastBaseInfo;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastTableInfo;

import java.util.List;

public class FastExtLinkInfo extends FastBaseInfo {
    private final FastTableInfo<?> table;
    private final String keyColumnName;
    private final List<String> textColumnNames;

    public FastExtLinkInfo(FastTableInfo<?> table, String keyColumnName, List<String> textColumnNames) {
        this.table = table;
        this.keyColumnName = keyColumnName;
        this.textColumnNames = textColumnNames;
    }

    public String getTableName() {
        return table.getName();
    }

    public String getKeyColumnName() {
        return keyColumnName;
    }

    public FastColumnInfo<?> getKeyColumn() {
        for (FastColumnInfo<?> column : table.getColumns()) {
            if (column.getName().equals(keyColumnName)) {
                return column;
            }
        }
        return null;
    }

    public List<String> getTextColumnNames() {
        return textColumnNames;
    }
}
