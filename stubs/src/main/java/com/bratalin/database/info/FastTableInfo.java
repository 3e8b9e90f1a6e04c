// Stand-in for the company's web framework: one table and its columns.
package com.bratalin.database.info;

import java.util.ArrayList;
import java.util.List;

public class FastTableInfo<T> extends FastBaseInfo {
    private final List<FastColumnInfo<?>> columns = new ArrayList<>();

    public String getName() {
        return getMapWrap().getString("name");
    }

    public String getComment() {
        return getMapWrap().getString("comment", "");
    }

    public List<FastColumnInfo<?>> getColumns() {
        return columns;
    }

    public List<FastColumnInfo<?>> getPrimaries() {
        List<FastColumnInfo<?>> primaries = new ArrayList<>();
        for (FastColumnInfo<?> column : columns) {
            if (column.isPrimary()) {
                primaries.add(column);
            }
        }
        return primaries;
    }
}
