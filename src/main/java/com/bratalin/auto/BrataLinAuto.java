/*
 * Static facade over the code generator: every generation method gets the builder from
 * BrataLinBuilder.getSingleInstance with the current ProjectPath, pushes the current JustPrint
 * flag and DatabaseInfo into it, and then calls the builder method of the same name with the
 * arguments unchanged. The three static fields are shared state that is read at call time, so
 * assign them (and call setDatabase when a database is needed) before any generation method; a
 * later change takes effect on the next call. No method here returns a value or checks its
 * arguments, and all output comes from the builder.
 */
package com.bratalin.auto;

import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.auto.builder.project.ProjectNeedBuilder;
import com.bratalin.database.info.FastDatabaseInfo;

/**
 * 引入工具包自动生成所需代码
 */
public final class BrataLinAuto {

    /**
     * 定义项目路径
     */
    public static String ProjectPath = null;
    /**
     * 定义数据库配置信息
     */
    public static FastDatabaseInfo DatabaseInfo = null;
    /**
     * 是否仅打印
     */
    public static boolean JustPrint = false;

    /**
     * Replaces DatabaseInfo with a fresh FastDatabaseInfo whose only entry set here is the
     * "__database" key, so any object previously assigned to DatabaseInfo is dropped rather than
     * updated.
     */
    public static void setDatabase(String database) {
        DatabaseInfo = new FastDatabaseInfo();
        DatabaseInfo.put("__database", database);
    }

    /**
     * 将自动生成业务所需的所有代码
     *
     * @param tableNames
     */
    public static void createExtCode(String... tableNames) {
        // The two setters run before the generation call, so the builder sees this call's
        // ProjectPath, JustPrint and DatabaseInfo; if setDatabase was never called, DatabaseInfo
        // is still null and is handed over as null.
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .createExtCode(tableNames);
    }

    /**
     * 生成项目的基础所需代码
     *
     * @param projectTitle     项目标注
     * @param projectShortName 项目简称
     */
    public static void createWebProject(String projectTitle, String projectShortName) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .createWebProject(projectTitle, projectShortName);
    }

    /**
     * 生成数据库配置文件
     *
     * @param name 数据库名
     */
    public static void buildDatabaseXml(String name) {
        // name goes to the builder as the database name for the file; it is separate from the
        // "__database" value stored by setDatabase, which travels inside DatabaseInfo.
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildDatabaseXml(name);
    }

    /**
     * 生成数据库文档
     */
    public static void buildDatabaseDoc() {
        // Calls the two-argument overload with an empty developer and an empty project title, so
        // it goes through the same builder chain.
        buildDatabaseDoc("", "");
    }

    /**
     * 生成数据库文档
     *
     * @param developer
     * @param projectTitle
     */
    public static void buildDatabaseDoc(String developer, String projectTitle) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildDatabaseDoc(developer, projectTitle);
    }


    /**
     * 生成项目需求文档
     */
    public static void buildProjectNeedDoc(ProjectNeedBuilder.ProjectNeedTypeEnum... typeEnums) {
        // The enum values are forwarded as one array; calling with no arguments passes an empty
        // array, not null.
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildProjectNeedDoc(typeEnums);
    }

    /**
     * 生成web.xml
     */
    public static void buildWebXml() {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildWebXml();
    }

    /**
     * 生成web元数据信息文件
     *
     * @param webName
     */
    public static void buildWeb(String webName) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildWeb(webName);
    }

    /**
     * 生成head.html
     *
     * @param title
     */
    public static void buildHeadHtml(String title) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildHeadHtml(title);
    }

    /**
     * 菜单配置文件生成
     *
     * @param tableNames 数据表或视图
     */
    public static void buildMenuXml(String... tableNames) {
        // Works from table or view names, whereas the buildMenuXmlFromInfo overloads below take
        // prepared MenuInfo objects.
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildMenuXml(tableNames);
    }

    /**
     * Sets the menu file name to "fast-menus.xml" and reaches the three-argument overload through
     * the two-argument one, so append ends up true.
     */
    public static void buildMenuXmlFromInfo(MenuInfo... menuInfos) {
        buildMenuXmlFromInfo("fast-menus.xml", menuInfos);
    }

    /**
     * Fixes append to true; use the three-argument overload to pass false.
     */
    public static void buildMenuXmlFromInfo(String xmlMenuFileName, MenuInfo... menuInfos) {
        buildMenuXmlFromInfo(xmlMenuFileName, true, menuInfos);
    }

    /**
     * The only menu-info overload that reaches the builder; the file name, append flag and
     * MenuInfo array arrive exactly as the caller or the shorter overloads supplied them.
     */
    public static void buildMenuXmlFromInfo(String xmlMenuFileName, boolean append, MenuInfo... menuInfos) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildMenuXmlFromInfo(xmlMenuFileName, append, menuInfos);
    }

    /**
     * 根据数据表结构生成实体
     *
     * @param tableNames 数据表名称
     */
    public static void buildEntity(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildEntity(tableNames);
    }

    /**
     * 更新实体注释
     *
     * @param tableNames 数据表或实体名
     */
    public static void buildComment(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildComment(tableNames);
    }

    /**
     * 创建Ext Entity
     *
     * @param tableNames 数据表或表对应实体名
     */
    public static void buildExtEntity(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildExtEntity(tableNames);
    }

    /**
     * Action模板快速生成
     *
     * @param routePrefix 路由前缀
     * @param tableNames 数据表或表对应实体名
     */
    public static void buildAction(String routePrefix, String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildAction(routePrefix, tableNames);
    }

    /**
     * 根据数据表生成 GetSet 方式实体
     *
     * @param tableNames 数据表名称
     */
    public static void buildGetSetEntity(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildGetSetEntity(tableNames);
    }

    /**
     * Same chain as buildGetSetEntity, but it ends in the builder's buildExtGetSetEntity.
     */
    public static void buildExtGetSetEntity(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildExtGetSetEntity(tableNames);
    }

    /**
     * ExtJs页面创建
     *
     * @param tableNames 数据表或表对应实体名
     */
    public static void buildExtJs(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildExtJs(tableNames);
    }

    /**
     * Unlike the table-list methods, this takes one table name followed by any number of column
     * names, and both are forwarded as given.
     */
    public static void appendExtJs(String tableName, String... columnNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .appendExtJs(tableName, columnNames);
    }

    /**
     * 更新ExtJs页面权限按钮
     *
     * @param tableNames 数据表或表对应实体名
     */
    public static void refreshExtJsPowerButton(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .refreshExtJsPowerButton(tableNames);
    }

    /**
     * 升级EXT模块
     *
     * @param tableNames
     */
    public static void upgradeExtJs(String... tableNames) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .upgradeExtJs(tableNames);
    }

    /**
     * 生成接口文档
     *
     * @param title    文档抬头
     * @param packages 需要扫描的类包名集合
     */
    public static void buildDocument(String title, String... packages) {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildDocument(title, packages);
    }

    /**
     * 生成枚举类模块
     */
    public static void buildTargetEnums() {
        // Has no parameters, so the only inputs it hands over are ProjectPath, JustPrint and
        // DatabaseInfo.
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildTargetEnums();
    }

    /**
     * 生成js接口请求模块
     */
    public static void buildTargetJs() {
        BrataLinBuilder.getSingleInstance(ProjectPath)
                .setJustPrint(JustPrint)
                .setDatabaseInfo(DatabaseInfo)
                .buildTargetJs();
    }
}
