package com.bratalin.auto.builder.database;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.utils.FastFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生成数据库配置文件，及根据表格更新实体注释
 */
public class DatabaseXmlBuilder extends BaseBuilder<DatabaseXmlBuilder> {

    /**
     * 生成项目的数据库文件 fast-database.xml，已存在时保留
     */
    public void createXml(String name) {
        try {
            File file = new File(autoConfig.getResourcesDirectory(), "fast-database.xml");
            if (file.exists()) {
                BrataLin.getLog().warn(getClass(), file.getAbsolutePath() + " 已存在，已跳过！");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            writeStringToFile(file, replacePlaceholder(params, readContent("template_database_xml")));
            BrataLin.getLog().info(getClass(), file.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据库信息的所有表格及列连同其属性写入数据库文件 name.xml
     */
    public void createDatabaseXml(String name, FastDatabaseInfo databaseInfo) {
        try {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<databases>\n");
            xml.append("    <database").append(toAttributes(databaseInfo)).append(">\n");
            for (FastTableInfo<?> table : databaseInfo.getTables()) {
                xml.append("        <table").append(toAttributes(table)).append(">\n");
                for (FastColumnInfo<?> column : table.getColumns()) {
                    xml.append("            <column").append(toAttributes(column)).append("/>\n");
                }
                xml.append("        </table>\n");
            }
            xml.append("    </database>\n</databases>\n");
            File file = new File(autoConfig.getResourcesDirectory(), name + ".xml");
            writeStringToFile(file, xml.toString());
            BrataLin.getLog().info(getClass(), file.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String toAttributes(Map<String, Object> info) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                builder.append(" ").append(entry.getKey()).append("=\"").append(escapeXml(String.valueOf(value))).append("\"");
            }
        }
        return builder.toString();
    }

    /**
     * 在项目中找到表格对应的实体源码，用表格的注释及各列重写类上方的注释，其余内容不变
     */
    public void createComment() {
        try {
            String entityName = getEntityName();
            File javaFile = searchFile(new File(autoConfig.getProjectPath()), entityName, ".java", true);
            if (javaFile == null) {
                BrataLin.getLog().error(getClass(), "未搜索到实体类" + entityName + ".java，请先生成实体类！");
                return;
            }
            List<String> lines = new ArrayList<>(Arrays.asList(FastFileUtils.readFileToString(javaFile).split("\n", -1)));
            Pattern classPattern = Pattern.compile("\\bclass\\s+" + entityName + "\\b");
            int classLine = -1;
            for (int i = 0; i < lines.size() && classLine < 0; i++) {
                Matcher matcher = classPattern.matcher(lines.get(i));
                if (matcher.find() && !lines.get(i).trim().startsWith("*") && !lines.get(i).trim().startsWith("//")) {
                    classLine = i;
                }
            }
            if (classLine < 0) {
                BrataLin.getLog().error(getClass(), javaFile.getAbsolutePath() + " 中未找到类" + entityName + "！");
                return;
            }
            int insertLine = classLine;
            while (insertLine > 0 && lines.get(insertLine - 1).trim().startsWith("@")) {
                insertLine--;
            }
            if (insertLine > 0 && lines.get(insertLine - 1).trim().endsWith("*/")) {
                int commentStart = insertLine - 1;
                while (commentStart > 0 && !lines.get(commentStart).trim().startsWith("/*")) {
                    commentStart--;
                }
                lines.subList(commentStart, insertLine).clear();
                insertLine = commentStart;
            }
            List<String> comment = new ArrayList<>();
            comment.add("/**");
            comment.add(" * " + tableInfo.getComment());
            for (FastColumnInfo<?> column : tableInfo.getColumns()) {
                String type = column.getMapWrap().getString("type", "");
                String length = column.getMapWrap().getString("length");
                comment.add(" * " + column.getName() + " " + type + (length == null ? "" : "(" + length + ")") + " " + column.getComment());
            }
            comment.add(" */");
            lines.addAll(insertLine, comment);
            writeStringToFile(javaFile, String.join("\n", lines));
            BrataLin.getLog().info(getClass(), javaFile.getAbsolutePath() + " 注释更新成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
