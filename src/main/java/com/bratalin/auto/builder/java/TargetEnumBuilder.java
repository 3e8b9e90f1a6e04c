/*
 * Produces TargetTypeEnum constants, one per build-target table, from each table's entity name and
 * comment. If a compiled TargetTypeEnum already exists, only names not yet in it are printed to
 * the console for manual pasting. Otherwise a new TargetTypeEnum.java is generated from a template
 * with all of them.
 */
package com.bratalin.auto.builder.java;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastEnumUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TargetEnumBuilder extends BaseBuilder<TargetEnumBuilder> {

    public TargetEnumBuilder() {

    }

    public void createTargetEnums() {
        try {
            // Names of constants already in the enum; it stays empty when the enum has not been
            // built yet.
            Set<String> existingEnums = new HashSet<>();
            File targetTypeEnum = searchClassFile("TargetTypeEnum.class", true);
            Class<? extends Enum<?>> targetTypeClass = null;
            if (targetTypeEnum != null) {
                targetTypeClass = (Class<? extends Enum<?>>) convertClass(targetTypeEnum);

                Enum<?>[] enumValues = FastEnumUtils.getEnumValues(targetTypeClass);
                for (Enum<?> enumValue : enumValues) {
                    existingEnums.add(enumValue.name());
                }
            }

            List<String> enumTypes = new ArrayList<>();
            List<FastTableInfo<?>> allTables = getBuildTargetTableList();
            for (FastTableInfo<?> table : allTables) {
                String entityName = getEntityName(table.getName());
                // Skips tables already present as constants and, case-insensitively, those whose
                // entity name starts with "ext" or "final".
                if (existingEnums.contains(entityName) || entityName.toLowerCase().startsWith("ext") || entityName.toLowerCase().startsWith("final")) {
                    continue;
                }
                // An entity named Order with table comment Orders gives the constant text
                // Order("Orders").
                enumTypes.add(entityName + "(\"" + table.getComment() + "\")");
            }
            // An existing enum is never rewritten. New constants are only printed, with a warning
            // when there are none.
            if (targetTypeEnum != null) {
                if (enumTypes.isEmpty()) {
                    BrataLin.getLog().warn(getClass(), "暂无表格需要生成枚举值！");
                } else {
                    BrataLin.getLog().info(getClass(), "已生成枚举值！");
                    System.out.println("请复制如下代码到枚举列表中： ");
                    System.out.println("\n\t" + FastStringUtils.join(enumTypes, ",\n\t"));
                    // Printed in stack-trace form, which names the TargetTypeEnum class as the
                    // place to paste into.
                    System.out.println("\nat " + new StackTraceElement(targetTypeClass.getName(), "TargetTypeEnum", "TargetTypeEnum", 1));
                }
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("enumValues", FastStringUtils.join(enumTypes, ",\n\t"));
                // The sub-directory becomes the package name with separators turned into dots,
                // e.g. com/app/enums gives "package com.app.enums;".
                params.put("package", "package " + autoConfig.getSubDirectory().replace(File.separator, ".") + ";");
                params.put("author", System.getProperty("user.name"));
                params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
                String template_target_enum = readContent("template_target_enum");
                File javaFile = new File(autoConfig.getDirectory(), "TargetTypeEnum.java");
                writeStringToFile(javaFile, replacePlaceholder(params, template_target_enum));
                BrataLin.getLog().info(getClass(), javaFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
