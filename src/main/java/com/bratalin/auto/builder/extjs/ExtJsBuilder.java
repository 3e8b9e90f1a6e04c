package com.bratalin.auto.builder.extjs;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生成表格的ExtJs页面
 */
public class ExtJsBuilder extends BaseBuilder<ExtJsBuilder> {
    /**
     * 按钮的处理方法中含有的关键字对应的权限类型
     */
    private static final String[] POWER_TYPES = {"delete", "update", "add", "export", "import", "details"};
    private static final Pattern BUTTON_PATTERN = Pattern.compile(
            "powerType\\s*:\\s*'[^']*'([^{}]*?handler\\s*:\\s*function\\s*\\([^)]*\\)\\s*\\{\\s*([\\w$.]+))");

    private File getJsFile() {
        return new File(autoConfig.getDirectory(), getEntityName() + ".js");
    }

    /**
     * 生成页面，已存在的页面保留不变
     */
    public void createExtJs() {
        try {
            File jsFile = getJsFile();
            if (jsFile.exists()) {
                BrataLin.getLog().warn(getClass(), jsFile.getAbsolutePath() + " 已存在，已跳过！如需更新请使用appendExtJs或upgradeExtJs！");
                return;
            }
            writeStringToFile(jsFile, buildPage());
            BrataLin.getLog().info(getClass(), jsFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用当前模板及表格的当前列重新生成已存在的页面
     */
    public void upgradeExtJs() {
        try {
            File jsFile = getJsFile();
            if (!jsFile.exists()) {
                BrataLin.getLog().error(getClass(), jsFile.getAbsolutePath() + " 不存在，已跳过！请先使用buildExtJs生成！");
                return;
            }
            writeStringToFile(jsFile, buildPage());
            BrataLin.getLog().info(getClass(), jsFile.getAbsolutePath() + " 升级成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向已存在页面的表格追加页面中没有的列
     */
    public void appendExtJs(String... columnNames) {
        try {
            File jsFile = getJsFile();
            if (!jsFile.exists()) {
                BrataLin.getLog().error(getClass(), jsFile.getAbsolutePath() + " 不存在！请先使用buildExtJs生成！");
                return;
            }
            String content = FastFileUtils.readFileToString(jsFile);
            List<String> newColumns = new ArrayList<>();
            for (String columnName : columnNames) {
                FastColumnInfo<?> column = getColumnInfo(columnName);
                if (column == null) {
                    BrataLin.getLog().error(getClass(), "表格[" + tableInfo.getName() + "]不存在列[" + columnName + "]！已跳过！");
                    continue;
                }
                if (Pattern.compile("dataIndex\\s*:\\s*'" + Pattern.quote(columnName) + "'").matcher(content).find()) {
                    BrataLin.getLog().warn(getClass(), "页面已存在列[" + columnName + "]！已跳过！");
                    continue;
                }
                newColumns.add(buildColumn(column));
            }
            int columnsStart = content.indexOf("columns: [");
            if (newColumns.isEmpty() || columnsStart < 0) {
                return;
            }
            int depth = 0;
            int columnsEnd = columnsStart + "columns: ".length();
            for (; columnsEnd < content.length(); columnsEnd++) {
                char c = content.charAt(columnsEnd);
                depth += c == '[' ? 1 : c == ']' ? -1 : 0;
                if (depth == 0) {
                    break;
                }
            }
            String before = content.substring(0, columnsEnd).trim();
            String insert = (before.endsWith("[") ? "" : ",") + "\n" + FastStringUtils.join(newColumns, ",\n") + "\n";
            String newContent = content.substring(0, columnsEnd).replaceAll("\\s+$", "") + insert + content.substring(columnsEnd);
            writeStringToFile(jsFile, formatJsCode(newContent));
            BrataLin.getLog().info(getClass(), jsFile.getAbsolutePath() + " 追加列成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按各按钮的处理方法重新设置其权限类型，页面其余内容不变
     */
    public void refreshButtonType() {
        try {
            File jsFile = getJsFile();
            if (!jsFile.exists()) {
                BrataLin.getLog().error(getClass(), jsFile.getAbsolutePath() + " 不存在！请先使用buildExtJs生成！");
                return;
            }
            Matcher matcher = BUTTON_PATTERN.matcher(FastFileUtils.readFileToString(jsFile));
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                String powerType = "none";
                for (String type : POWER_TYPES) {
                    if (matcher.group(2).toLowerCase().contains(type)) {
                        powerType = type;
                        break;
                    }
                }
                matcher.appendReplacement(buffer, Matcher.quoteReplacement("powerType: '" + powerType + "'" + matcher.group(1)));
            }
            matcher.appendTail(buffer);
            writeStringToFile(jsFile, buffer.toString());
            BrataLin.getLog().info(getClass(), jsFile.getAbsolutePath() + " 权限按钮刷新成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildPage() {
        List<String> columns = new ArrayList<>();
        for (FastColumnInfo<?> column : tableInfo.getColumns()) {
            if (!isLayer(column)) {
                columns.add(buildColumn(column));
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("entityName", getEntityName());
        params.put("tableName", tableInfo.getName());
        params.put("markName", jsText(tableInfo.getComment()));
        params.put("primaryKey", tableInfo.getPrimaries().isEmpty() ? "" : tableInfo.getPrimaries().get(0).getName());
        params.put("columns", FastStringUtils.join(columns, ",\n"));
        return formatJsCode(replacePlaceholder(params, readContent("template_ext_js")));
    }

    /**
     * 表格列：表头为列注释，编辑器及渲染方式按列的类型
     */
    private String buildColumn(FastColumnInfo<?> column) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", column.getName());
        params.put("comment", jsText(FastStringUtils.isEmpty(column.getComment()) ? column.getName() : column.getComment()));
        int part = 0;
        if (column.isPassword()) {
            part = 7;
        } else if (isLink(column)) {
            FastExtLinkInfo linkInfo = getLinkInfo(column);
            String alias = linkInfo.getMapWrap().getString("alias");
            List<String> texts = linkInfo.getTextColumnNames();
            params.put("linkEntity", getEntityName(linkInfo.getTableName()));
            params.put("linkKey", linkInfo.getKeyColumnName());
            params.put("linkText", texts.isEmpty() ? linkInfo.getKeyColumnName() : texts.get(0));
            params.put("linkTextIndex", texts.isEmpty() ? column.getName() : alias + "__" + texts.get(0));
            part = 4;
        } else if (isEnumType(column)) {
            List<String> values = new ArrayList<>();
            for (String value : column.getMapWrap().getString("enumValues", "").split(",")) {
                values.add("'" + jsText(value.trim()) + "'");
            }
            params.put("enumName", getEnumName(column));
            params.put("enumValues", FastStringUtils.join(values, ", "));
            part = 3;
        } else if (isFileType(column)) {
            part = 5;
        } else if (isFilesType(column)) {
            part = 6;
        } else if (isDateType(column)) {
            params.put("format", column.getMapWrap().getString("format", BrataLin.getConstant().getDateFormat()));
            part = 2;
        } else if (isNumberType(column)) {
            part = 1;
        }
        return replacePlaceholder(params, readContent("template_ext_js_column", part));
    }

    private static String jsText(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
    }
}
