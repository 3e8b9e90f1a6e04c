package com.bratalin.auto.builder.bean;

import java.io.File;

/**
 * 已保存到web目录下的资源：文件及其在web根目录下的路径
 */
public class WebResourceInfo {
    private File file;
    private String path;

    public File getFile() {
        return file;
    }

    public WebResourceInfo setFile(File file) {
        this.file = file;
        return this;
    }

    public String getPath() {
        return path;
    }

    public WebResourceInfo setPath(String path) {
        this.path = path;
        return this;
    }
}
