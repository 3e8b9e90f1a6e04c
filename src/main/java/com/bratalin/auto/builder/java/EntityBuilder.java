/*
 * Generates Java source files for one database table by filling text templates with values
 * computed from the table's column metadata. Each public create method starts a params map with
 * shared entries (entity name, table name, comment, package, author, timestamp), then calls put*
 * helpers that add placeholder values and also append to the inherited imports and methods
 * collections. Those collections are joined into params only after every helper has run, so any
 * helper that adds an import or method must come before the join. The filled template is written
 * to the configured directory, and any exception is printed rather than rethrown, so a failure
 * leaves no new file.
 */
package com.bratalin.auto.builder.java;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.auto.core.FastExtHelper;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.extjs.core.database.FastExtTableInfo;
import com.bratalin.utils.FastArrayUtils;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.forge.roaster.Roaster;

/**
 * Template-driven generator for entity, abstract getter/setter and action classes; its
 * per-instance state is the inherited imports and methods collections plus the two link lists
 * below.
 */
public class EntityBuilder extends BaseBuilder<EntityBuilder> {

    /**
     * Lines of generated Java that declare a runtime list and add "t.*" plus each linked table's
     * select columns; putSelectSql appends without clearing, so the content assumes one
     * putSelectSql call per instance.
     */
    private final List<String> linkColumns = new ArrayList<>();
    /**
     * Generated statements that, for each link column, pull the linked entity out of a loaded row
     * by its join alias and store it back on the entity under a derived variable name.
     */
    private final List<String> linkAlias = new ArrayList<>();



    /**
     * Writes <entityName>.java. The order of the put* calls matters: putDefaultValue stores
     * guessSearchFields as a List, which putListMethod later turns into a quoted string, and
     * putSelectSql fills the target template with whatever params exist when it runs.
     */
    public void createEntity() {
        try {
            String entityName = getEntityName();
            Map<String, Object> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("tableName", tableInfo.getName());
            params.put("markName", tableInfo.getComment());
            // Empty by default; putSelectSql overwrites it with the filled target template when a
            // target-type column exists.
            params.put("target", "");
            // The sub-directory path becomes the package, e.g. "com/demo/entity" on a "/"
            // separator system gives "package com.demo.entity;".
            params.put("package", "package " + autoConfig.getSubDirectory()
                    .replace(File.separator, ".") + ";");
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
            // putSelectSql runs first so the select SQL, link columns and tree keys are in params
            // before the later templates are filled.
            putSelectSql(params);
            putDefaultValue(params);
            putConvertValue(params);
            putEnum(params);
            putDetailsMethod(params);
            putListMethod(params);
            putLinkItemMethod(params);
            putSaveAndUpdateCode(params);
            putTargetListMethod(params);

            // Joined only here because the helpers above keep adding imports and generated methods
            // until this point.
            params.put("imports", FastStringUtils.join(imports, "\n"));
            params.put("methods", FastStringUtils.join(methods, "\n"));
            String template_entity = readContent("template_entity");
            String newContent = replacePlaceholder(params, template_entity);
            File javaFile = new File(autoConfig.getDirectory(), entityName + ".java");
            // Roaster.format reformats the concatenated template text into indented Java source
            // before it is written.
            writeStringToFile(javaFile, Roaster.format(newContent));
            BrataLin.getLog().info(getClass(), javaFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ext variant: the class name comes from toSimpleString of the table name plus "Entity", a
     * layer list method is added when the table has a layer column, and a tree template is chosen
     * when the table is marked as a tree.
     */
    public void createExtEntity() {
        try {
            String entityName = toSimpleString(tableInfo.getName()) + "Entity";
            Map<String, Object> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("tableName", tableInfo.getName());
            params.put("markName", tableInfo.getComment());
            params.put("target", "");
            params.put("package", "package " + autoConfig.getSubDirectory()
                    .replace(File.separator, ".") + ";");
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
            putSelectSql(params);
            putDefaultValue(params);
            putConvertValue(params);
            putEnum(params);
            putDetailsMethod(params);
            putListMethod(params);
            putLinkItemMethod(params);
            putLayerListMethod(params);
            putTargetListMethod(params);
            putSaveAndUpdateCode(params);

            params.put("imports", FastStringUtils.join(imports, "\n"));
            params.put("methods", FastStringUtils.join(methods, "\n"));

            String template_entity;
            // The table's "tree" flag selects the tree template; putSelectSql uses the same flag
            // together with treeId and treeParentId to add the child count join.
            if (tableInfo.getMapWrap().getBoolean("tree")) {
                template_entity = readContent("template_ext_entity_tree");
            } else {
                template_entity = readContent("template_ext_entity");
            }
            String newContent = replacePlaceholder(params, template_entity);
            File javaFile = new File(autoConfig.getDirectory(), entityName + ".java");
            writeStringToFile(javaFile, Roaster.format(newContent));
            BrataLin.getLog().info(getClass(), javaFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes Abstract<Name>Entity.java holding typed accessors for every column; the log message
     * tells the user to have the entity extend it. Unlike the entity builders, the output is not
     * passed through Roaster.format.
     */
    public void createGetSet() {
        try {
            String entityName = toSimpleString(tableInfo.getName()) + "Entity";
            String abstractEntityName = "Abstract" + entityName;
            String fileName = abstractEntityName + ".java";
            Map<String, Object> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("tableName", tableInfo.getName());
            params.put("package", "package " + autoConfig.getSubDirectory()
                    .replace(File.separator, ".") + ";");
            params.put("markName", tableInfo.getComment());
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
            putGetSet(params);
            params.put("imports", FastStringUtils.join(imports, "\n"));
            String template_entity = readContent("template_get_set_entity");
            String newContent = replacePlaceholder(params, template_entity);
            writeStringToFile(new File(autoConfig.getDirectory(), fileName), newContent);
            BrataLin.getLog().info(getClass(), fileName + "生成成功！请刷新项目查看！请让" + entityName + "继承" + abstractEntityName + "即可！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as createGetSet but fills the ext getter/setter template; putting "package" after
     * putGetSet changes nothing, since replacement happens only at the end.
     */
    public void createExtGetSet() {
        try {
            String entityName = toSimpleString(tableInfo.getName()) + "Entity";
            String abstractEntityName = "Abstract" + entityName;
            String fileName = abstractEntityName + ".java";
            Map<String, Object> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("tableName", tableInfo.getName());
            params.put("markName", tableInfo.getComment());
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
            putGetSet(params);
            params.put("imports", FastStringUtils.join(imports, "\n"));
            params.put("package", "package " + autoConfig.getSubDirectory().replace(File.separator, ".") + ";");
            String template_entity = readContent("template_get_set_ext_entity");
            String newContent = replacePlaceholder(params, template_entity);
            writeStringToFile(new File(autoConfig.getDirectory(), fileName), newContent);
            BrataLin.getLog().info(getClass(), fileName + "生成成功！请刷新项目查看！请让" + entityName + "继承" + abstractEntityName + "即可！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the action class for this table. The action name and route come from the table name
     * split on "_" or "-", with a short leading prefix dropped: "t_user_info" gives parts
     * ["user","info"], so "UserInfoAction" and the route routePrefix + "/user/info".
     */
    public void createAction(String routePrefix) {
        try {
            String entityName = getEntityName();
            String[] nameParts = tableInfo.getName().split("[_-]");
            String firstPart = nameParts[0];
            // Dropped only as a prefix, so a short name with no separator, such as "log", stays.
            if (firstPart.length() <= 3 && nameParts.length > 1) {
                nameParts = FastArrayUtils.subarray(nameParts, 1, nameParts.length);
            }
            StringBuilder builder = new StringBuilder();
            for (String s : nameParts) {
                builder.append(FastStringUtils.firstCharToUpper(s));
            }
            String actionName = builder + "Action";
            Map<String, Object> params = new HashMap<>();
            params.put("entityName", entityName);
            params.put("actionName", actionName);
            params.put("tableName", tableInfo.getName());
            params.put("target", "");
            params.put("package", "package " + autoConfig.getSubDirectory()
                    .replace(File.separator, ".") + ";");
            params.put("markName", tableInfo.getComment());
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
            params.put("actionRoute", routePrefix + "/" + FastStringUtils.join(nameParts, "/"));
            // Imports the entity only if its compiled class is found; "$" becomes "." so a nested
            // class is imported by its dotted name.
            File file = searchClassFile(entityName + ".class", true);
            if (file != null) {
                imports.add("import " + convertClass(file).getName().replace("$", ".") + ";");
            }

            List<String> addParamOptionList = new ArrayList<>();
            List<String> whereParamOptionList = new ArrayList<>();
            List<String> sortParamOptionList = new ArrayList<>();
            List<String> pullOptions = new ArrayList<>();
            boolean hasFile = false;
            // Builds one documentation line per column for add, where and sort parameters, plus
            // code snippets that read uploaded files; layer columns are skipped entirely.
            Collection<FastColumnInfo<?>> columns = tableInfo.getColumns();
            for (FastColumnInfo<?> column : columns) {
                if (isLayer(column)) {
                    continue;
                }
                StringBuilder addParamOption = new StringBuilder();
                StringBuilder whereParamOption = new StringBuilder();
                StringBuilder sortParamOption = new StringBuilder();
                // The primary key note states that passing the key means an update and omitting it
                // means an insert.
                if (column.isPrimary()) {
                    addParamOption.append(column.getName())
                            .append(" ")
                            .append(column.getComment())
                            .append("【传参代表修改数据，不传代表添加数据】");
                } else {
                    addParamOption.append(column.getName())
                            .append(" ")
                            .append(column.getComment());
                }
                whereParamOption.append("where.")
                        .append(column.getName())
                        .append(" 【筛选】")
                        .append(column.getComment());
                sortParamOption.append("sort.")
                        .append(column.getName())
                        .append(" 【排序】")
                        .append(column.getComment());
                // Enum columns get a showEnums hint naming the enum class so readers of the
                // generated docs can look up its values.
                if (isEnumType(column)) {
                    addParamOption.append("@showEnums?enumName=").append(getEnumName(column));
                    whereParamOption.append("@showEnums?enumName=").append(getEnumName(column));
                }
                // The column's own "format" wins; otherwise the global date format from the
                // constants is shown, e.g. " [yyyy-MM-dd]" if that format is set.
                if (isDateType(column)) {
                    String format = column.getMapWrap().getString("format");
                    if (FastStringUtils.isNotEmpty(format)) {
                        addParamOption.append(" [").append(format).append("]");
                        whereParamOption.append(" [").append(format).append("]");
                    } else {
                        addParamOption.append(" [").append(BrataLin.getConstant().getDateFormat()).append("]");
                        whereParamOption.append(" [").append(BrataLin.getConstant().getDateFormat()).append("]");
                    }
                }
                // Multi-file columns use template section 2, which needs the extra imports added
                // here; single-file columns use section 1. The multi-file check comes first, so a
                // column matching both takes the multi-file snippet.
                if (isFilesType(column)) {
                    hasFile = true;
                    Map<String, Object> getFileParams = new HashMap<>();
                    getFileParams.put("fileColumnName", column.getName());
                    String getFileCode = readContent("template_action", 2);
                    pullOptions.add(replacePlaceholder(getFileParams, getFileCode));
                    imports.add("import com.bratalin.core.BrataLin;");
                    imports.add("import com.bratalin.utils.FastArrayUtils;");
                    imports.add("import java.util.ArrayList;");
                    imports.add("import java.util.Arrays;");
                    imports.add("import java.util.List;");
                } else if (isFileType(column)) {
                    hasFile = true;
                    Map<String, Object> getFileParams = new HashMap<>();
                    getFileParams.put("fileColumnName", column.getName());
                    String getFileCode = readContent("template_action", 1);
                    pullOptions.add(replacePlaceholder(getFileParams, getFileCode));
                }
                // The HTML input type closes every add and where line in braces, after any enum or
                // date hint.
                addParamOption.append(" {").append(getHtmlType(column)).append("}");
                whereParamOption.append(" {").append(getHtmlType(column)).append("}");
                sortParamOption.append(" {String，可选值：desc（降序）、asc （升序）} ");

                // A multi-file column is documented as three numbered file parameters, "文件1" to
                // "文件3".
                if (isFilesType(column)) {
                    for (int i = 0; i < 3; i++) {
                        addParamOptionList.add(addParamOption + " 文件" + (i + 1));
                    }
                } else {
                    addParamOptionList.add(addParamOption.toString());
                }

                // Only plain columns can be filtered or sorted, so file, primary, password and
                // encrypted columns still get add lines but no where or sort lines.
                if (!isFileType(column)
                        && !isFilesType(column)
                        && !column.isPrimary()
                        && !column.isPassword()
                        && !column.isEncrypt()
                ) {
                    whereParamOptionList.add(whereParamOption.toString());
                    sortParamOptionList.add(sortParamOption.toString());
                }
            }
            // Section 3 goes to index 0 so the shared file-handling code comes before the
            // per-column snippets.
            if (hasFile) {
                pullOptions.add(0, readContent("template_action", 3));
            }
            params.put("imports", FastStringUtils.join(imports, "\n"));
            params.put("addParamOption", FastStringUtils.join(addParamOptionList, "\n     * "));
            params.put("whereParamOption", FastStringUtils.join(whereParamOptionList, "\n     * "));
            params.put("sortParamOption", FastStringUtils.join(sortParamOptionList, "\n     * "));
            // Joining with " \n " keeps each snippet on its own line in the generated method.
            params.put("pullOptions", FastStringUtils.join(pullOptions, " \n "));
            // Uses the first primary key from the iterator; a table with no primary key makes
            // next() throw NoSuchElementException, which the catch prints, and no action file is
            // written.
            params.put("primaryKey", tableInfo.getPrimaries().iterator().next().getName());

            String template_action = readContent("template_action");
            String newContent = replacePlaceholder(params, template_action);
            File javaFile = new File(autoConfig.getDirectory(), actionName + ".java");
            writeStringToFile(javaFile, newContent);
            BrataLin.getLog().info(getClass(), javaFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("ALL")
    private void putDefaultValue(Map<String, Object> params) {
        List<String> defaultValue = new ArrayList<>();
        List<String> guessSearchFields = new ArrayList<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (column.isPrimary()) {
                continue;
            }
            if (FastExtHelper.isBrataLinExtJs() && column instanceof FastExtColumnInfo) {
                if (((FastExtColumnInfo) column).isLayer()) {
                    continue;
                }
            }
            // Up to five string columns, in column order, become the fields the generated list
            // method searches by keyword.
            if (isStringType(column)) {
                if (guessSearchFields.size() < 5) {
                    guessSearchFields.add(column.getName());
                }
            }
            // The tree check comes before the number check, so a numeric parent-id column defaults
            // to -1 rather than 0.
            if (isTreeType(column)) {
                defaultValue.add(" set(\"" + column.getName() + "\", -1);");
            } else if (isNumberType(column)) {
                defaultValue.add(" set(\"" + column.getName() + "\", 0);");
            } else if (isDateType(column)) {
                // Added only when a date column exists, because only the date defaults call
                // FastDateUtils.
                imports.add("import com.bratalin.utils.FastDateUtils;");
                String format = column.getMapWrap().getString("format");
                if (FastStringUtils.isNotEmpty(format)) {
                    defaultValue.add(" set(\"" + column.getName() + "\", FastDateUtils.getDateString(\""
                            + format + "\"));");
                } else {
                    defaultValue.add(" set(\"" + column.getName() + "\", FastDateUtils.getDateString());");
                }
            }
        }

        // The tab joins indent each statement to match its position in the template body.
        params.put("defaultValue", FastStringUtils.join(defaultValue, "\n\t\t"));
        // Stored as a raw List; putListMethod replaces it with a quoted, comma-joined string, so
        // it must run after this.
        params.put("guessSearchFields", guessSearchFields);
    }

    @SuppressWarnings("ALL")
    private void putConvertValue(Map<String, Object> params) {
        List<String> convertValue = new ArrayList<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (column.isPrimary()) {
                continue;
            }
            if (FastExtHelper.isBrataLinExtJs() && column instanceof FastExtColumnInfo) {
                if (((FastExtColumnInfo) column).isLayer()) {
                    continue;
                }
            }
            if (isDateType(column)) {
                String format = column.getMapWrap().getString("format");
                if (FastStringUtils.isNotEmpty(format)) {
                    convertValue.add("formatDate(\"" + column.getName() + "\", \""
                            + format + "\");");
                }
            } else if (isEnumType(column) && !isStringType(column)) {
                convertValue.add("Enum<?> " + column.getName() + " = getEnum(\"" + column.getName() + "\", "
                        + getEnumName(column) + ".class);");
                // The null check keeps the generated code from calling name() when the stored
                // value maps to no enum constant.
                convertValue.add("if (" + column.getName() + " != null) {");
                convertValue.add(" put(\"" + column.getName() + "Str\", " + column.getName() + ".name());");
                convertValue.add("}");
            } else if (isFilesType(column)) {
                convertValue.add("String " + column.getName() + " = getString(\"" + column.getName() + "\", \"[]\");");
                convertValue.add("put(\"" + column.getName() + "\", BrataLin.getJson().fromJson(" + column.getName() + ", List.class));");
            }
        }
        params.put("convertValue", FastStringUtils.join(convertValue, "\n\t\t"));
    }


    /**
     * Builds two SQL strings meant to sit inside a Java string literal in the generated code,
     * which is why their pieces are joined with "\"+\n\"". selectSql is the list query: t.* plus
     * each link's text columns, left joins per link, an optional target union join and an optional
     * child count. selectSql2 is the details query built from the generated linkColumns list.
     */
    public void putSelectSql(Map<String, Object> params) {
        imports.add("import com.bratalin.utils.FastStringUtils;");
        linkColumns.add("List<String> linkColumns = new ArrayList<>();");
        linkColumns.add("linkColumns.add(\"t.*\");");

        List<String> showListSelectItem = new ArrayList<>();
        String mainAlias = "t";
        showListSelectItem.add("t.*");
        List<String> showListLeftJoin = new ArrayList<>();
        List<String> openListLeftJoin = new ArrayList<>();
        // Both tree keys must be found, and the table flagged as a tree, before the child count
        // join is added.
        String treeIdName = null;
        String treeParentIdName = null;
        boolean needTargetType = false;
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isLink(column)) {
                FastExtLinkInfo linkInfo = getLinkInfo(column);
                String linkEntityName = getEntityName(linkInfo.getTableName());

                // The alias comes from the link metadata and names both the join and the prefix of
                // its selected columns.
                String alias = linkInfo.getMapWrap().getString("alias");
                for (String textColumnName : linkInfo.getTextColumnNames()) {
                    // Aliasing text columns as alias__column, e.g. "u.name as u__name", keeps
                    // their names apart from the main table's columns in the result row.
                    showListSelectItem.add(alias + "." + textColumnName + " as " + alias + "__" + textColumnName);
                }
                String toTableAlias = mainAlias;
                // When "on" names another column that is itself a link, this join attaches to that
                // link's alias instead of t, giving a chained join; alias "d" and column "roleId"
                // give "... on r.id=d.roleId".
                String on = column.getMapWrap().getString("on", "");
                FastColumnInfo<?> columnInfo = getColumnInfo(on);
                if (columnInfo != null && FastExtHelper.isLink(columnInfo)) {
                    FastExtLinkInfo onLinkInfo = FastExtHelper.getLinkInfo(columnInfo);
                    if (onLinkInfo != null) {
                        toTableAlias = onLinkInfo.getMapWrap().getString("alias", mainAlias);
                        showListSelectItem.add(alias + "." + column.getName());
                    }
                }

                linkInfo.put("alias", alias);
                String leftJoin = "left join " + linkInfo.getTableName() + " as " + alias + " on "
                        + alias + "." + linkInfo.getKeyColumnName() + "=" + toTableAlias + "." + column.getName();
                showListLeftJoin.add(leftJoin);
                openListLeftJoin.add(leftJoin);
                // The generated code asks the linked entity's dao for its aliased column list, so
                // selectSql2 picks up every column of the linked table rather than only the text
                // columns.
                linkColumns.add("linkColumns.addAll(" + linkEntityName + ".dao().toSelectColumns(\"" + alias + "\"));");
                StringBuilder stringBuilder = new StringBuilder();
                // Combines the column name with "Entity" through toSmartMarkName, so the linked
                // entity's variable name is distinct for each link column.
                String varName = toSmartMarkName(column.getName() + "Entity");
                stringBuilder.append(linkEntityName)
                        .append(" ").append(varName)
                        .append(" = ").append("entity.toEntity(\"")
                        .append(alias).append("\"").append(",").append(linkEntityName).append(".class);");
                linkAlias.add(stringBuilder.toString());
                linkAlias.add("entity.put(\"" + varName + "\", " + varName + ");");
            }
            if (isTargetType(column)) {
                String[] targetInfo = getTargetInfo(column);
                // The target template is filled with the params present at this moment, which is
                // why createEntity puts entity and table names before calling putSelectSql.
                String template_target = readContent("template_target");
                params.put("target", replacePlaceholder(params, template_target));
                // The joined targetSql union is spliced in at run time; targetInfo[1] names the
                // column holding the target type, and this column holds the target id.
                showListLeftJoin.add(" left join (\" + FastStringUtils.join(targetSql, \" UNION ALL \") + \") " +
                        "as target on target.targetType=t." + targetInfo[1] + " and target.targetId=t." + column.getName());
                // Index 1 places the target text right after t.*.
                showListSelectItem.add(1, "target.targetText as target__targetText");
                File enumFile = searchClassFile("TargetTypeEnum", false);
                // The import is skipped when the enum's file name contains this entity's name,
                // since the entity file is then taken to contain it.
                if (enumFile != null && !enumFile.getName().contains(getEntityName())) {
                    imports.add("import " + convertClass(enumFile).getName().replace("$", ".") + ";");
                }
                needTargetType = true;
            }
            if (isTreeId(column)) {
                treeIdName = column.getName();
                params.put("treeId", treeIdName);
            }
            if (isTreeType(column)) {
                treeParentIdName = column.getName();
                params.put("treeParentId", treeParentIdName);
            }
        }
        // When the child count is inserted at index 1 it lands ahead of any target text, e.g.
        // "t.*,child.childCount,target.targetText as target__targetText".
        if (FastStringUtils.isNotEmpty(treeIdName)
                && FastStringUtils.isNotEmpty(treeParentIdName)
                && tableInfo.getMapWrap().getBoolean("tree")) {
            showListSelectItem.add(1, "child.childCount");
            // A grouped subquery counts rows per parent id and joins on the main row's id; index 0
            // puts it before every link join.
            showListLeftJoin.add(0, "left join (select count(1) as childCount," + treeParentIdName
                    + " from " + tableInfo.getName() + " group by " + treeParentIdName + " ) as child" +
                    " on child." + treeParentIdName + "=" + mainAlias + "." + treeIdName);
        }

        // Example with one link aliased u on table user: "select t.*,u.name as u__name\"+\n\" from
        // user as t\"+\n\" left join ...".
        params.put("selectSql", "select " + FastStringUtils.join(showListSelectItem, ",")
                + "\"+\n\" from " + tableInfo.getName() + " as t\"+\n\" " +
                FastStringUtils.join(showListLeftJoin, "\"+\n\" "));

        // With a target column, the details query appends the run-time targetLeftJoinSql, and the
        // generated code also attaches the target entity after loading.
        if (needTargetType) {
            methods.add(readContent("template_target", 1));
            linkColumns.add("\tList<String> targetLeftJoinSql = TargetTypeEnum.getTargetLeftJoinSql(linkColumns, getNeedTargetTypeEnums());");
            params.put("selectSql2", "select \" + FastStringUtils.join(linkColumns, \",\") + \" from "
                    + tableInfo.getName() + " as t\"+\n\" " +
                    FastStringUtils.join(openListLeftJoin, "\"+\n\" ") + " \" + "
                    +"FastStringUtils.join(targetLeftJoinSql, \" \")+\n\"");
            linkAlias.add("\n\tTargetTypeEnum.putTargetEntity(entity, getNeedTargetTypeEnums());");
        } else {
            params.put("selectSql2", "select \" + FastStringUtils.join(linkColumns, \",\") + \" from "
                    + tableInfo.getName() + " as t\"+\n\" " +
                    FastStringUtils.join(openListLeftJoin, "\"+\n\" ") + "\"+\n\"");
        }


        // Both lists become multi-line code blocks in the template.
        params.put("linkColumns", FastStringUtils.join(linkColumns, "\n"));
        params.put("linkAlias", FastStringUtils.join(linkAlias, "\n"));
    }

    /**
     * Produces enum declarations for enum columns. If a compiled class with the enum's name exists
     * outside this entity's file, it is imported and no declaration is generated; otherwise the
     * enum template is filled with the column's enumValues. Two columns sharing an enum name that
     * is not found get two declarations.
     */
    public void putEnum(Map<String, Object> params) {
        List<String> enums = new ArrayList<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isEnumType(column)) {
                String enumName = getEnumName(column);
                File enumFile = searchClassFile(enumName, false);
                if (enumFile != null) {
                    if (!enumFile.getName().contains(getEntityName())) {
                        imports.add("import " + convertClass(enumFile).getName().replace("$", ".") + ";");
                        continue;
                    }
                }
                String template_enum = readContent("template_enum");
                Map<String, Object> enumParams = new HashMap<>();
                enumParams.put("enumName", enumName);
                enumParams.put("enumValues", column.get("enumValues"));
                enums.add(replacePlaceholder(enumParams, template_enum));
            }
        }
        params.put("enum", FastStringUtils.join(enums, "\n"));
    }


    /**
     * Adds the details method, choosing template section 1 when there are no link columns and
     * section 0 otherwise. Primaries id (int) and code (String) give "int id,String code",
     * "id,code" and "t.id = ?  and t.code = ? ". A table without primaries gets no details method.
     */
    public void putDetailsMethod(Map<String, Object> params) {
        int linkCount = 0;
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isLink(column)) {
                linkCount += 1;
            }
        }

        List<String> primaryKeys = new ArrayList<>();
        List<String> primaryKeyNames = new ArrayList<>();
        List<String> primaryKeyWheres = new ArrayList<>();
        for (FastColumnInfo<?> primary : tableInfo.getPrimaries()) {
            primaryKeys.add(getJavaType(primary) + " " + primary.getName());
            primaryKeyNames.add(primary.getName());
            primaryKeyWheres.add("t." + primary.getName() + " = ? ");
        }
        if (primaryKeys.size() > 0) {
            Map<String, Object> linkParams = new HashMap<>();
            linkParams.put("primaryKeys", FastStringUtils.join(primaryKeys, ","));
            linkParams.put("primaryKeyNames", FastStringUtils.join(primaryKeyNames, ","));
            linkParams.put("primaryKeyWheres", FastStringUtils.join(primaryKeyWheres, " and "));

            String template_entity_details = readContent("template_entity_details", linkCount == 0 ? 1 : 0);
            // The link-specific placeholders are replaced first, then the shared params, so
            // template text from either map is resolved.
            methods.add(replacePlaceholder(params, replacePlaceholder(linkParams, template_entity_details)));
        }
    }


    /**
     * Adds one link-item method per link column, with the linked table's entity imported. The
     * column is cast to FastExtColumnInfo, so a link column of another class would throw
     * ClassCastException and stop generation in the caller's catch.
     */
    public void putLinkItemMethod(Map<String, Object> params) {
        imports.add("import java.util.*;");
        imports.add("import com.bratalin.core.FastEntity;");
        imports.add("import com.bratalin.utils.FastStringUtils;");
        imports.add("import com.bratalin.database.FastPage;");

        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isLink(column)) {
                FastExtColumnInfo extColumnInfo = (FastExtColumnInfo) column;
                Map<String, Object> linkParams = new HashMap<>();
                linkParams.put("entityName", getEntityName());
                importEntityTable(extColumnInfo.getLinkInfo().getTableName());
                String linkEntityName = getEntityName(extColumnInfo.getLinkInfo().getTableName());
                linkParams.put("linkEntityName", linkEntityName);
                linkParams.put("tableName", tableInfo.getName());
                linkParams.put("keyName", extColumnInfo.getName());
                // The "L" variants are the same names with the first letter upper-cased, for use
                // inside generated method names such as getUserId.
                linkParams.put("keyNameL", FastStringUtils.firstCharToUpper(extColumnInfo.getName()));
                linkParams.put("linkKeyName", extColumnInfo.getLinkInfo().getKeyColumnName());
                linkParams.put("linkKeyNameL", FastStringUtils.firstCharToUpper(extColumnInfo.getLinkInfo().getKeyColumnName()));
                linkParams.put("linkKeyType", getJavaType(extColumnInfo.getLinkInfo().getKeyColumn()));
                linkParams.put("linkKeyTypeL", FastStringUtils.firstCharToUpper(getJavaType(extColumnInfo.getLinkInfo().getKeyColumn())));
                linkParams.put("linkKeyTypeClass", getJavaTypeClass(column));
                String template_entity_link = readContent("template_entity_link_item");
                methods.add(replacePlaceholder(params, replacePlaceholder(linkParams, template_entity_link)));
            }
        }
    }


    /**
     * Only an ext table info with a layer column gets the layer list method; other tables get
     * nothing.
     */
    public void putLayerListMethod(Map<String, Object> params) {
        if (tableInfo instanceof FastExtTableInfo) {
            FastExtTableInfo extTableInfo = (FastExtTableInfo) tableInfo;
            if (extTableInfo.getLayerColumn() != null) {
                Map<String, Object> layerParams = new HashMap<>();
                layerParams.put("layerName", extTableInfo.getLayerColumn().getName());
                String template_entity_list_layer = readContent("template_entity_list_layer");
                methods.add(replacePlaceholder(params, replacePlaceholder(layerParams, template_entity_list_layer)));
            }
        }
    }


    /**
     * At most one target list method is added: the loop stops at the first target-type column.
     */
    public void putTargetListMethod(Map<String, Object> params) {
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isTargetType(column)) {
                String template_entity_list_target = readContent("template_entity_list_target");
                methods.add(replacePlaceholder(params, template_entity_list_target));
                break;
            }
        }
    }

    /**
     * Adds the list method. guessSearchFields is replaced by a quoted list, e.g. ["name","title"]
     * gives "name","title", which then fills section 1 as the keyword-search code.
     */
    public void putListMethod(Map<String, Object> params) {
        imports.add("import java.util.*;");
        imports.add("import com.bratalin.core.FastEntity;");
        imports.add("import com.bratalin.utils.FastStringUtils;");
        imports.add("import com.bratalin.database.FastPage;");
        imports.add("import com.bratalin.utils.FastNumberUtils;");
        String template_entity_list = readContent("template_entity_list");
        if (params.containsKey("guessSearchFields")) {
            // The cast assumes putDefaultValue put a List; a second call would find a String here
            // and fail with ClassCastException.
            List<String> guessSearchFields = (List<String>) params.get("guessSearchFields");
            params.put("guessSearchFields", "\"" + FastStringUtils.join(guessSearchFields, "\",\"") + "\"");
            params.put("whereSearchKeyCode", replacePlaceholder(params, readContent("template_entity_list", 1)));
        }
        methods.add(replacePlaceholder(params, template_entity_list));
    }


    /**
     * Creates a getter and setter per column, typed by checking enum, int, double, float and date
     * in that order, with String for anything else. Setters return the Abstract class for
     * chaining. Enum classes are looked up under the class root path and imported when found.
     */
    public void putGetSet(Map<String, Object> params) {
        List<String> getset = new ArrayList<>();
        String entityName = "Abstract" + getEntityName();
        importEntityTable(tableInfo.getName());
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (isEnumType(column)) {
                String enumName = getEnumName(column);
                File file = searchFile(new File(BrataLin.getPath().getClassRootPath()), enumName, ".class", true);
                if (file != null) {
                    imports.add("import " + convertClass(file).getName().replace("$", ".") + ";");
                }
                getset.add(buildGetEnum(column.getName(), enumName));
                getset.add(buildSetEnum(entityName, column.getName(), enumName));
            } else if (isIntType(column)) {
                getset.add(buildGet(column.getName(), "int"));
                getset.add(buildSet(entityName, column.getName(), "int"));
            } else if (isDoubleType(column)) {
                getset.add(buildGet(column.getName(), "double"));
                getset.add(buildSet(entityName, column.getName(), "double"));
            } else if (isFloatType(column)) {
                getset.add(buildGet(column.getName(), "float"));
                getset.add(buildSet(entityName, column.getName(), "float"));
            } else if (isDateType(column)) {
                getset.add(buildGet(column.getName(), "Date"));
                getset.add(buildSet(entityName, column.getName(), "Date"));
                imports.add("import java.util.Date;");
            } else {
                getset.add(buildGet(column.getName(), "String"));
                getset.add(buildSet(entityName, column.getName(), "String"));
            }
        }

        params.put("getset", "\t" + FastStringUtils.join(getset, "\n\t"));
    }


    /**
     * Collects save and update checks. Columns sharing a "unique" value form one uniqueness group,
     * and a date or number column paired by getMatchedRangSecondColumn forms a range check, with
     * date and number ranges using different template sections.
     */
    public void putSaveAndUpdateCode(Map<String, Object> params) {

        params.put("saveCode", "");
        params.put("updateCode", "");

        List<String> saveCode = new ArrayList<>();
        List<String> updateCode = new ArrayList<>();
        Map<String, List<String>> uniqueMap = new HashMap<>();
        Set<String> checkedRang = new HashSet<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (column.containsKey("unique")) {
                String unique = column.getMapWrap().getString("unique");
                if (!uniqueMap.containsKey(unique)) {
                    uniqueMap.put(unique, new ArrayList<>());
                }
                uniqueMap.get(unique).add(column.getName());
            }
            if (isDateType(column) || isNumberType(column)) {
                // Both members of a range pair are recorded, so when the loop reaches the partner
                // column the same pair is not generated twice.
                if (checkedRang.contains(column.getName())) {
                    continue;
                }
                FastColumnInfo<?> columnInfo = getMatchedRangSecondColumn(column);
                if (columnInfo == null) {
                    continue;
                }
                checkedRang.add(column.getName());
                checkedRang.add(columnInfo.getName());
                Map<String, Object> inParams = new HashMap<>();
                // The matched column is the range start and the current column the end; the
                // generated check runs when either was modified.
                inParams.put("beginColumn", columnInfo.getName());
                inParams.put("endColumn", column.getName());
                inParams.put("primaryKey", tableInfo.getPrimaries().iterator().next().getName());

                List<String> modifiedCode = new ArrayList<>();
                modifiedCode.add("isModified(\"" + column.getName() + "\")");
                modifiedCode.add("isModified(\"" + columnInfo.getName() + "\")");
                inParams.put("allRangColumnNameModified", FastStringUtils.join(modifiedCode, "||"));

                if (isDateType(column)) {
                    saveCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code", 2)));
                    updateCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code", 4)));
                } else if (isNumberType(column)) {
                    saveCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code", 3)));
                    updateCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code", 5)));

                }
            }
        }
        for (Map.Entry<String, List<String>> stringListEntry : uniqueMap.entrySet()) {
            Map<String, Object> inParams = new HashMap<>();

            List<String> columns = stringListEntry.getValue();
            // Joined with "\",\"" so the template's own quotes wrap the names: columns code and
            // name give code","name.
            inParams.put("allUniqueColumnName", FastStringUtils.join(columns, "\",\""));

            List<String> modifiedCode = new ArrayList<>();
            for (String value : columns) {
                modifiedCode.add("isModified(\"" + value + "\")");
            }
            inParams.put("allUniqueColumnNameModified", FastStringUtils.join(modifiedCode, "||"));
            saveCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code", 1)));

            // The primary key is appended as "!id" only after the save code is built, so only the
            // update check excludes the record being updated; this changes the list stored in
            // uniqueMap.
            columns.add("!" + tableInfo.getPrimaries().iterator().next().getName());
            inParams.put("allUniqueColumnName", FastStringUtils.join(columns, "\",\""));
            // A single-column group uses section 6 and a multi-column group the default section.
            if (modifiedCode.size() == 1) {
                updateCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code", 6)));
            } else {
                updateCode.add(replacePlaceholder(inParams, readContent("template_entity_save_update_code")));
            }
        }
        params.put("saveCode", FastStringUtils.join(saveCode, "\n"));
        params.put("updateCode", FastStringUtils.join(updateCode, "\n"));
    }


    /**
     * Example: buildGet("age", "int") gives "public int getAge() {return getInt(\"age\");}", so
     * the typed reader is chosen by capitalising the type name.
     */
    public String buildGet(String attrName, String typeName) {
        return "public " + typeName + " get" + FastStringUtils.firstCharToUpper(attrName) + "() {"
                + "return get" + FastStringUtils.firstCharToUpper(typeName) + "(\"" + attrName + "\");"
                + "}";
    }

    /**
     * Returns className so generated setters can be chained.
     */
    public String buildSet(String className, String attrName, String typeName) {
        return "public " + className + " set" + FastStringUtils.firstCharToUpper(attrName) + "(" +
                typeName + " " + attrName + ") { " +
                "set(\"" + attrName + "\", " + attrName + ");" +
                "return this;" +
                "}";
    }

    /**
     * The enum getter passes the enum class so the stored value can be mapped back to a constant.
     */
    public String buildGetEnum(String attrName, String typeName) {
        return "public " + typeName + " get" + FastStringUtils.firstCharToUpper(attrName) + "() {" +
                "return getEnum(\"" + attrName + "\"," + FastStringUtils.firstCharToUpper(typeName) + ".class);" +
                "}";
    }

    /**
     * The setter stores the enum's ordinal, so stored values depend on the order of the enum's
     * constants.
     */
    public String buildSetEnum(String className, String attrName, String typeName) {
        return "public " + className + " set" + FastStringUtils.firstCharToUpper(attrName) + "(" +
                typeName + " " + attrName + ") { " +
                "set(\"" + attrName + "\", " + attrName + ".ordinal());" +
                "return this;" +
                "}";
    }

}
