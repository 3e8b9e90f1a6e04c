// Stand-in for the company's web framework: the map that database, table and column infos share.
package com.bratalin.database.info;

import java.util.LinkedHashMap;

public class FastBaseInfo extends LinkedHashMap<String, Object> {

    public MapWrap getMapWrap() {
        return new MapWrap();
    }

    /**
     * Typed reads of the info's values.
     */
    public class MapWrap {
        public String getString(String key) {
            return getString(key, null);
        }

        public String getString(String key, String defaultValue) {
            Object value = get(key);
            return value == null ? defaultValue : String.valueOf(value);
        }

        public boolean getBoolean(String key) {
            return Boolean.parseBoolean(getString(key, "false"));
        }
    }
}
