// Stand-in for the company's ExtJs plug-in: a column as the plug-in loads it.
package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastColumnInfo;

public class FastExtColumnInfo extends FastColumnInfo<FastExtColumnInfo> {
    private FastExtLinkInfo linkInfo;

    public boolean isLayer() {
        return getMapWrap().getBoolean("layer");
    }

    public FastExtLinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(FastExtLinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }
}
