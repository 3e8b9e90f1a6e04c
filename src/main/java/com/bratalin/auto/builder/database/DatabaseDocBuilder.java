package com.bratalin.auto.builder.database;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.utils.FastDateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成数据库设计文档（Word文件）
 */
public class DatabaseDocBuilder extends BaseBuilder<DatabaseDocBuilder> {

    public void createDoc(String developer, String projectTitle) {
        try {
            FastDatabaseInfo currDatabaseInfo = databaseInfo != null ? databaseInfo : brataLinBuilder.getDatabaseInfo();
            List<Map<String, Object>> tables = new ArrayList<>();
            for (FastTableInfo<?> table : currDatabaseInfo.getTables()) {
                List<Map<String, Object>> columns = new ArrayList<>();
                for (FastColumnInfo<?> column : table.getColumns()) {
                    Map<String, Object> columnMap = new HashMap<>();
                    columnMap.put("name", escapeXml(column.getName()));
                    columnMap.put("type", escapeXml(column.getMapWrap().getString("type", "")));
                    columnMap.put("length", escapeXml(column.getMapWrap().getString("length", "")));
                    columnMap.put("primary", column.isPrimary() ? "是" : "否");
                    columnMap.put("comment", escapeXml(column.getComment()));
                    columns.add(columnMap);
                }
                Map<String, Object> tableMap = new HashMap<>();
                tableMap.put("name", escapeXml(table.getName()));
                tableMap.put("comment", escapeXml(table.getComment()));
                tableMap.put("columns", columns);
                tables.add(tableMap);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("title", escapeXml(projectTitle));
            params.put("developer", escapeXml(developer));
            params.put("date", FastDateUtils.getDateString("yyyy-MM-dd"));
            params.put("tables", tables);
            String content = BrataLin.getTemplates().getVelocity().run(params, readContent("template_database_doc"));
            File file = new File(autoConfig.getResourcesDirectory(), "数据库设计文档.doc");
            writeStringToFile(file, content);
            BrataLin.getLog().info(getClass(), "数据库设计文档 " + file.getAbsolutePath() + " Word文件生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
