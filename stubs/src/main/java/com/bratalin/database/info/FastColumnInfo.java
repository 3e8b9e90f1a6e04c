// Stand-in for the company's web framework: one column of a table.
package com.bratalin.database.info;

public class FastColumnInfo<T> extends FastBaseInfo {

    public String getName() {
        return getMapWrap().getString("name");
    }

    public String getComment() {
        return getMapWrap().getString("comment", "");
    }

    public boolean isPrimary() {
        return getMapWrap().getBoolean("primary");
    }

    public boolean isPassword() {
        return getMapWrap().getBoolean("password");
    }

    public boolean isEncrypt() {
        return getMapWrap().getBoolean("encrypt");
    }
}
