/*
 * Generates source files, web resources and documents for a project from its database table
 * metadata. Each public method checks its inputs, builds a fresh AutoConfig from this instance's
 * project path, subdirectory and print flag, and hands it, with this instance, to a generator
 * object. Methods that read table metadata first call init(), which starts the framework once and
 * may switch the database info. Methods producing ExtJs output first require
 * FastExtHelper.isBrataLinExtJs(). A batch logs and skips each table name with no metadata, and
 * the remaining tables still run.
 */
package com.bratalin.auto;

import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.auto.builder.bean.WebResourceInfo;
import com.bratalin.auto.builder.database.DatabaseDocBuilder;
import com.bratalin.auto.builder.database.DatabaseXmlBuilder;
import com.bratalin.auto.builder.document.DocumentBuilder;
import com.bratalin.auto.builder.extjs.ExtJsBuilder;
import com.bratalin.auto.builder.extjs.TargetJsBuilder;
import com.bratalin.auto.builder.java.EntityBuilder;
import com.bratalin.auto.builder.java.TargetEnumBuilder;
import com.bratalin.auto.builder.menu.MenuXmlBuilder;
import com.bratalin.auto.builder.project.ProjectNeedBuilder;
import com.bratalin.auto.builder.web.FastHeadHtmlBuilder;
import com.bratalin.auto.builder.web.UrlResourceBuilder;
import com.bratalin.auto.builder.web.WebJavaBuilder;
import com.bratalin.auto.builder.web.WebXmlBuilder;
import com.bratalin.auto.core.AutoConfig;
import com.bratalin.auto.core.FastExtHelper;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.utils.FastMD5Utils;
import com.bratalin.utils.FastNumberUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Setters return this so calls can be chained. Database info is resolved from the name only once,
 * so call setDatabase before the first metadata lookup.
 */
public class BrataLinBuilder {
    private String projectPath;
    private FastDatabaseInfo databaseInfo;
    private String database;
    private boolean justPrint;

    /**
     * The instance comes from the framework's override registry. Its projectPath is overwritten
     * with the argument on every call, while every other setting stays as it was.
     */
    public static BrataLinBuilder getSingleInstance(String projectPath) {
        return BrataLin.getOverrides().singleInstance(BrataLinBuilder.class).setProjectPath(projectPath);
    }

    /**
     * Default folder name copied into every AutoConfig this class builds; buildUrlResource
     * overrides it on its own config only.
     */
    private String subDirectory = "auto";
    /**
     * Guard and cached outcome for init(); once initialed is true, startup is never attempted
     * again on this instance.
     */
    private boolean initialed, initResult;

    public String getDatabase() {
        return database;
    }

    public BrataLinBuilder setDatabase(String database) {
        this.database = database;
        return this;
    }

    /**
     * Lazy lookup by name: the first call caches the result, so a later setDatabase has no effect
     * unless setDatabaseInfo(null) clears the cache. If the name is unknown, the result depends on
     * the registry's get().
     */
    public FastDatabaseInfo getDatabaseInfo() {
        if (databaseInfo == null) {
            databaseInfo = BrataLin.getDatabases().get(database);
        }
        return databaseInfo;
    }

    public BrataLinBuilder setDatabaseInfo(FastDatabaseInfo databaseInfo) {
        this.databaseInfo = databaseInfo;
        return this;
    }

    public boolean isJustPrint() {
        return justPrint;
    }

    public BrataLinBuilder setJustPrint(boolean justPrint) {
        this.justPrint = justPrint;
        return this;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public BrataLinBuilder setProjectPath(String projectPath) {
        this.projectPath = projectPath;
        return this;
    }

    public String getSubDirectory() {
        return subDirectory;
    }

    public BrataLinBuilder setSubDirectory(String subDirectory) {
        this.subDirectory = subDirectory;
        return this;
    }

    /**
     * Startup runs only once per instance. The result of BrataLin.startTest() is cached, including a
     * false result, so later build calls do not retry startup and quietly do nothing. The flag is set
     * before startup so a re-entrant call returns the cached result instead of starting again.
     */
    private boolean init() {
        if (!initialed) {
            initialed = true;
            initResult = BrataLin.startTest();
        }
        // Reads through getDatabaseInfo() so the name lookup happens here when nothing was set
        // explicitly; a null result would throw on the containsKey check below.
        FastDatabaseInfo currDatabaseInfo = getDatabaseInfo();
        // A database info carrying a "__database" entry redirects to the database of that name, on
        // every call, since the facade hands in its unredirected info each time. Paths that skip
        // init() see the unredirected info.
        if (currDatabaseInfo.containsKey("__database")){
            databaseInfo = BrataLin.getDatabases().get(currDatabaseInfo.getMapWrap().getString("__database"));
        }
        return initResult;
    }

    /**
     * A new object on each call, so a caller may change it without touching this instance's
     * fields. SRC and WEB configs differ only in the type value.
     */
    public AutoConfig getSrcAutoConfig() {
        AutoConfig autoConfig = new AutoConfig();
        autoConfig.setProjectPath(projectPath);
        autoConfig.setSubDirectory(subDirectory);
        autoConfig.setType(AutoConfig.AutoTypeEnum.SRC);
        autoConfig.setJustPrint(justPrint);
        return autoConfig;
    }

    public AutoConfig getWebAutoConfig() {
        AutoConfig autoConfig = new AutoConfig();
        autoConfig.setProjectPath(projectPath);
        autoConfig.setSubDirectory(subDirectory);
        autoConfig.setType(AutoConfig.AutoTypeEnum.WEB);
        autoConfig.setJustPrint(justPrint);
        return autoConfig;
    }

    /**
     * Runs three generators in order: entity classes, then JS, then menu XML. Each repeats the
     * ExtJs check and calls init(), which only starts the framework on its first call.
     */
    public void createExtCode(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs框架! https://mvnrepository.com/artifact/com.bratalin/bratalin-extjs ");
            return;
        }
        buildExtEntity(tableNames);
        buildExtJs(tableNames);
        buildMenuXml(tableNames);
    }

    /**
     * Only projectShortName is validated here. The steps run on this instance, with its settings.
     */
    public void createWebProject(String projectTitle, String projectShortName) {
        // The whole name must be letters, so for example "Shop" passes, while "shop1", "my-shop"
        // and an empty string are rejected before anything is written.
        if (!Pattern.matches("[a-zA-Z]+", projectShortName)) {
            BrataLin.getLog().error(getClass(), "构建失败！参数projectShortName必须为字母组合！");
            return;
        }
        if (FastNumberUtils.formatToInt(FastNumberUtils.getAllNumbers("2.0.1")) <=161){
            buildWebXml();
        }
        // The same name feeds the web Java class and the database XML. That XML also accepts
        // hyphens, but the stricter check above has already ruled them out.
        buildWeb(projectShortName);
        buildDatabaseXml(projectShortName);
        buildHeadHtml(projectTitle);
        BrataLin.getLog().info(getClass(), "构建成功！建议您先运行项目初始化数据库！");
    }

    /**
     * Does not call init(), so it works without framework startup and without table metadata.
     */
    public void buildDatabaseXml(String name) {
        // One or more letters or hyphens: "my-db" passes, while "my_db", "db2" and "" are
        // rejected.
        if (!Pattern.matches("[a-zA-Z-]+", name)) {
            BrataLin.getLog().error(getClass(), "构建失败！参数webName必须为字母组合！");
            return;
        }
        BrataLin.getLog().info(getClass(), "正在生数据库文件中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new DatabaseXmlBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createXml(name);
    }

    /**
     * Same name rule as buildDatabaseXml, but the XML is built from the current database info,
     * resolved by name on first use.
     */
    public void buildDatabaseXmlFromInfo(String name){
        if (!Pattern.matches("[a-zA-Z-]+", name)) {
            BrataLin.getLog().error(getClass(), "构建失败！参数webName必须为字母组合！");
            return;
        }
        BrataLin.getLog().info(getClass(), "正在生数据库文件中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new DatabaseXmlBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createDatabaseXml(name, getDatabaseInfo());
    }

    public void buildDatabaseDoc() {
        // Passes empty strings for both the developer and the project title.
        buildDatabaseDoc("", "");
    }

    public void buildDatabaseDoc(String developer, String projectTitle) {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生数据库设计文档中……");
            AutoConfig autoConfig = getSrcAutoConfig();
            new DatabaseDocBuilder()
                    .setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig)
                    .createDoc(developer, projectTitle);
        }
    }

    /**
     * Needs no startup, no table metadata and no ExtJs check; the chosen types go straight to the
     * generator.
     */
    public void buildProjectNeedDoc(ProjectNeedBuilder.ProjectNeedTypeEnum... typeEnums) {
        BrataLin.getLog().info(getClass(), "正在生项目材料文档中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new ProjectNeedBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createDoc(typeEnums);
    }

    /**
     * Uses the WEB config, so output goes under the web side of the project.
     */
    public void buildWebXml() {
        BrataLin.getLog().info(getClass(), "正在web.xml文件中……");
        AutoConfig autoConfig = getWebAutoConfig();
        new WebXmlBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createXml();
    }

    public void buildWeb(String webName) {
        // Letters only, so "admin" passes and "admin2" is rejected.
        if (!Pattern.matches("[a-zA-Z]+", webName)) {
            BrataLin.getLog().error(getClass(), "构建失败！参数webName必须为字母组合！");
            return;
        }
        BrataLin.getLog().info(getClass(), "正在IFastWeb文件中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        new WebJavaBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createWeb(webName);
    }

    /**
     * Needs only the ExtJs check, not init(), because it uses the title alone.
     */
    public void buildHeadHtml(String title) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        BrataLin.getLog().info(getClass(), "正在fast-head.html文件中……");
        AutoConfig autoConfig = getWebAutoConfig();
        new FastHeadHtmlBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .createHtml(title);
    }

    public void buildMenuXml(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成菜单中……");
            AutoConfig autoConfig = getSrcAutoConfig();
            // The one AutoConfig is shared by the builders of every table in this call. Each table
            // is looked up in the possibly redirected database info.
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                    continue;
                }
                // A new MenuXmlBuilder per table, so no builder state carries from one table to
                // the next.
                new MenuXmlBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createMenu();
            }
        }
    }

    public void buildMenuXmlFromInfo(MenuInfo... menuInfos) {
        // Defaults the file name to "fast-menus.xml"; the next overload defaults append to true.
        buildMenuXmlFromInfo("fast-menus.xml", menuInfos);
    }

    public void buildMenuXmlFromInfo(String xmlMenuFileName, MenuInfo... menuInfos) {
        buildMenuXmlFromInfo(xmlMenuFileName, true, menuInfos);
    }

    /**
     * Skips init(), so the database info passed to the builders is the one resolved from the name,
     * without the "__database" redirect.
     */
    public void buildMenuXmlFromInfo(String xmlMenuFileName, boolean append, MenuInfo... menuInfos) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        BrataLin.getLog().info(getClass(), "正在生成菜单中……");
        AutoConfig autoConfig = getSrcAutoConfig();
        // Each MenuInfo is written in turn to the same file name with the same append flag.
        for (MenuInfo menuInfo : menuInfos) {
            new MenuXmlBuilder()
                    .setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig)
                    .setDatabaseInfo(getDatabaseInfo())
                    .createMenu(menuInfo, xmlMenuFileName, append);
        }
    }

    /**
     * Produces the plain entity form; buildExtEntity uses the same loop but calls createExtEntity
     * and also needs the ExtJs check.
     */
    public void buildEntity(String... tableNames) {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成Java实体类……");
            AutoConfig autoConfig = getSrcAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                    continue;
                }
                new EntityBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createEntity();
            }
        }
    }

    public void buildComment(String... tableNames) {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成注释中……");
            // Sets only the path and subdirectory, so type and justPrint stay at AutoConfig
            // defaults rather than this instance's settings.
            AutoConfig autoConfig = new AutoConfig();
            autoConfig.setProjectPath(projectPath);
            autoConfig.setSubDirectory(subDirectory);
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                    continue;
                }
                // Comments come from DatabaseXmlBuilder rather than EntityBuilder, with the table
                // set.
                new DatabaseXmlBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createComment();
            }
        }
    }

    public void buildExtEntity(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成Java实体类……");
            AutoConfig autoConfig = getSrcAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置表格信息！");
                    continue;
                }
                new EntityBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createExtEntity();
            }
        }
    }

    /**
     * routePrefix is passed unchanged to each table's Action class.
     */
    public void buildAction(String routePrefix, String... tableNames) {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成Action类……");
            AutoConfig autoConfig = getSrcAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置表格信息！");
                    continue;
                }
                new EntityBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createAction(routePrefix);
            }
        }
    }

    /**
     * Same table loop as buildEntity, with createGetSet as the final call.
     */
    public void buildGetSetEntity(String... tableNames) {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生GetSet类……");
            AutoConfig autoConfig = getSrcAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                    continue;
                }
                new EntityBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createGetSet();
            }
        }
    }

    /**
     * ExtJs form of buildGetSetEntity: it needs the ExtJs check and ends with createExtGetSet.
     */
    public void buildExtGetSetEntity(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生GetSet类……");
            AutoConfig autoConfig = getSrcAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                    continue;
                }
                new EntityBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createExtGetSet();
            }
        }
    }

    public void buildExtJs(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成js中……");
            // JS output uses the WEB config, unlike the entity methods, which use SRC.
            AutoConfig autoConfig = getWebAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]生成失败！未获得配置信息！");
                    continue;
                }
                new ExtJsBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .createExtJs();
            }
        }
    }

    /**
     * Unlike the batch methods, it takes one table, and a missing table ends the call with nothing
     * generated.
     */
    public void appendExtJs(String tableName, String... columnNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在追加属性中……");
            AutoConfig autoConfig = getWebAutoConfig();
            FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
            if (tableInfo == null) {
                BrataLin.getLog().error(getClass(), "构建失败！表格" + tableName + "不存在！");
                return;
            }
            new ExtJsBuilder()
                    .setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig)
                    .setDatabaseInfo(getDatabaseInfo())
                    .setTableInfo(tableInfo)
                    .appendExtJs(columnNames);
        }
    }

    /**
     * Each table's builder calls refreshButtonType; tables without metadata are logged and
     * skipped.
     */
    public void refreshExtJsPowerButton(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在刷新js中……");
            AutoConfig autoConfig = getWebAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]刷新失败！未获得配置信息！");
                    continue;
                }
                new ExtJsBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .refreshButtonType();
            }
        }
    }

    /**
     * Same loop as refreshExtJsPowerButton, with upgradeExtJs as the final call.
     */
    public void upgradeExtJs(String... tableNames) {
        if (!FastExtHelper.isBrataLinExtJs()) {
            BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs.jar");
            return;
        }
        if (init()) {
            BrataLin.getLog().info(getClass(), "升级成功js中……");
            AutoConfig autoConfig = getWebAutoConfig();
            for (String tableName : tableNames) {
                FastTableInfo<?> tableInfo = getDatabaseInfo().getTableInfo(tableName);
                if (tableInfo == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableName + "]刷新失败！未获得配置信息！");
                    continue;
                }
                new ExtJsBuilder()
                        .setBrataLinBuilder(this)
                        .setAutoConfig(autoConfig)
                        .setDatabaseInfo(getDatabaseInfo())
                        .setTableInfo(tableInfo)
                        .upgradeExtJs();
            }
        }
    }

    /**
     * The file name is the MD5 of the title under "documents", so the same title always maps to
     * the same file, for example documents/<hash of "API">.html.
     */
    public void buildDocument(String title, String... packages) {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在生成文档中……");
            AutoConfig autoConfig = getSrcAutoConfig();
            new DocumentBuilder()
                    .setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig)
                    .createDocument("documents" + File.separator + FastMD5Utils.MD5(title) + ".html", title, packages);
        }
    }

    /**
     * Builds from the whole database info rather than per table, so it takes no table names.
     */
    public void buildTargetEnums() {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在TargetTypeEnum中……");
            AutoConfig autoConfig = getSrcAutoConfig();
            new TargetEnumBuilder()
                    .setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig)
                    .setDatabaseInfo(getDatabaseInfo())
                    .createTargetEnums();
        }
    }

    /**
     * Needs init() to succeed but passes no database info to its builder.
     */
    public void buildTargetJs() {
        if (init()) {
            BrataLin.getLog().info(getClass(), "正在final_target.js中……");
            AutoConfig autoConfig = getWebAutoConfig();
            new TargetJsBuilder()
                    .setBrataLinBuilder(this)
                    .setAutoConfig(autoConfig)
                    .createTargetJs();
        }
    }

    /**
     * Saves into an "icons" subdirectory with file-name encoding on.
     */
    public WebResourceInfo buildUrlIcon(String iconUrl) {
        return buildUrlResource(iconUrl, "icons", true);
    }

    /**
     * The subDirectory parameter shadows the field; only this call's fresh config gets it, so the
     * instance's own subDirectory stays the same. No startup or ExtJs check is done.
     */
    public WebResourceInfo buildUrlResource(String resourceUrl, String subDirectory, boolean encodeFileName) {
        BrataLin.getLog().info(getClass(), "正在下载" + resourceUrl + "中……");
        AutoConfig autoConfig = getWebAutoConfig();
        autoConfig.setSubDirectory(subDirectory);
        return new UrlResourceBuilder()
                .setBrataLinBuilder(this)
                .setAutoConfig(autoConfig)
                .downResource(resourceUrl, encodeFileName);
    }
}
