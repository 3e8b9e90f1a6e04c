// Stand-in for the company's web framework: one database and its tables.
package com.bratalin.database.info;

import java.util.ArrayList;
import java.util.List;

public class FastDatabaseInfo extends FastBaseInfo {
    private final List<FastTableInfo<?>> tables = new ArrayList<>();

    public String getName() {
        return getMapWrap().getString("name");
    }

    public List<FastTableInfo<?>> getTables() {
        return tables;
    }

    public FastTableInfo<?> getTableInfo(String name) {
        for (FastTableInfo<?> table : tables) {
            if (table.getName().equals(name)) {
                return table;
            }
        }
        return null;
    }
}
