package com.bratalin.auto.builder.bean;

import com.bratalin.auto.BrataLinBuilder;
import com.bratalin.auto.builder.BaseBuilder;

/**
 * 菜单配置信息
 */
public class MenuInfo {
    private String title;
    private String method;
    private String icon;

    public String getTitle() {
        return title;
    }

    public MenuInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public MenuInfo setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public MenuInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 菜单的xml节点，网络图标先下载到项目中
     */
    public String toPlain(BrataLinBuilder brataLinBuilder) {
        String iconPath = icon;
        if (icon != null && icon.matches("(?i)https?://.*")) {
            WebResourceInfo resourceInfo = brataLinBuilder.buildUrlIcon(icon);
            if (resourceInfo != null) {
                iconPath = resourceInfo.getPath();
            }
        }
        return "<menu text=\"" + BaseBuilder.escapeXml(title) + "\" icon=\"" + BaseBuilder.escapeXml(iconPath)
                + "\" method=\"" + BaseBuilder.escapeXml(method) + "\"/>";
    }
}
