// Stand-in for the company's ExtJs plug-in: its configuration and registered ExtJs entities.
package com.bratalin.extjs;

import com.bratalin.extjs.core.FastExtEntity;

import java.util.HashMap;
import java.util.Map;

public class FastExtConfig {
    private static final FastExtConfig INSTANCE = new FastExtConfig();
    private final ExtEntities extEntities = new ExtEntities();

    public static FastExtConfig getInstance() {
        return INSTANCE;
    }

    public ExtEntities getExtEntities() {
        return extEntities;
    }

    public static class ExtEntities {
        private final Map<String, Class<? extends FastExtEntity<?>>> entities = new HashMap<>();

        @SuppressWarnings("unchecked")
        public void register(Class<?> type) {
            entities.put(type.getSimpleName(), (Class<? extends FastExtEntity<?>>) type);
        }

        public Class<? extends FastExtEntity<?>> getExtEntity(String code) {
            return entities.get(code);
        }
    }
}
