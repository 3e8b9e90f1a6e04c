// Stand-in for the company's web framework: the registered entity classes and their tables.
package com.bratalin.core;

import java.util.HashMap;
import java.util.Map;

public class FastEntities {
    private final Map<Class<?>, EntityInfo> entityInfos = new HashMap<>();

    void register(Class<?> type, String tableName) {
        EntityInfo info = new EntityInfo();
        info.tableName = tableName;
        entityInfos.put(type, info);
    }

    public EntityInfo getEntityInfo(Class<?> type) {
        return entityInfos.get(type);
    }

    public static class EntityInfo {
        private String tableName;

        public String getTableName() {
            return tableName;
        }
    }
}
