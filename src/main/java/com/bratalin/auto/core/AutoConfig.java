/*
 * Holds where generated code goes, as a fluent bean whose setters return this for chaining. It
 * resolves the root, directory and resources paths from the project path, the type and the
 * subdirectory. It checks the disk on each call, so the answer can change if folders are created
 * in between.
 */
package com.bratalin.auto.core;

import java.io.File;

/**
 * 生成代码的目标位置：项目路径、类型（源码或web）及子目录
 */
public class AutoConfig {
    private String projectPath;
    private String subDirectory;
    private AutoTypeEnum type;
    private boolean justPrint;

    public String getProjectPath() {
        return projectPath;
    }

    public AutoConfig setProjectPath(String projectPath) {
        this.projectPath = projectPath;
        return this;
    }

    public String getSubDirectory() {
        return subDirectory;
    }

    public AutoConfig setSubDirectory(String subDirectory) {
        this.subDirectory = subDirectory;
        return this;
    }

    public AutoTypeEnum getType() {
        return type;
    }

    public AutoConfig setType(AutoTypeEnum type) {
        this.type = type;
        return this;
    }

    public boolean isJustPrint() {
        return justPrint;
    }

    public AutoConfig setJustPrint(boolean justPrint) {
        this.justPrint = justPrint;
        return this;
    }

    /**
     * 源码根目录（src/main/java 或 src），web根目录（web 或 WebRoot），绝对路径
     */
    public String getRootDirectory() {
        // For WEB the "web" folder wins; "WebRoot" is used only when it exists and "web" does not.
        if (type == AutoTypeEnum.WEB) {
            File webRoot = new File(projectPath, "WebRoot");
            if (webRoot.exists() && !new File(projectPath, "web").exists()) {
                return webRoot.getAbsolutePath();
            }
            return new File(projectPath, "web").getAbsolutePath();
        }
        File mavenRoot = new File(projectPath, "src/main/java");
        // src/main/java is chosen when it exists or when there is no src folder at all, so a fresh
        // project gets the Maven layout. Only a project with src but no src/main/java gets plain
        // src.
        if (mavenRoot.exists() || !new File(projectPath, "src").exists()) {
            return mavenRoot.getAbsolutePath();
        }
        return new File(projectPath, "src").getAbsolutePath();
    }

    public String getDirectory() {
        // A null or empty subdirectory means the root itself.
        if (subDirectory == null || subDirectory.isEmpty()) {
            return getRootDirectory();
        }
        return new File(getRootDirectory(), subDirectory).getAbsolutePath();
    }

    /**
     * 资源目录：maven结构为 src/main/resources，否则为 src
     */
    public String getResourcesDirectory() {
        File src = new File(projectPath, "src");
        // The same rule as the source root: a src/main folder, or no src at all, gives
        // src/main/resources.
        if (new File(src, "main").exists() || !src.exists()) {
            return new File(src, "main/resources").getAbsolutePath();
        }
        return src.getAbsolutePath();
    }

    /**
     * Selects which root getRootDirectory resolves: the source folders or the web folder.
     */
    public enum AutoTypeEnum {
        SRC,
        WEB
    }
}
