/*
 * Builds final_target.js from the compiled TargetTypeEnum class. It walks the enum's constants and
 * keeps each one that is not deprecated and resolves to a registered ext entity, its entity info
 * and its database table. For each kept constant it fills an item template, then joins the items
 * into a whole-file template written into the configured directory. Class search, class loading,
 * template reading, placeholder replacement and file writing come from inherited BaseBuilder
 * helpers.
 */
package com.bratalin.auto.builder.extjs;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.auto.core.FastExtHelper;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastEntities;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.FastExtConfig;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.utils.FastEnumUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据已生成的TargetTypeEnum枚举值生成final_target.js
 */

public class TargetJsBuilder extends BaseBuilder<TargetJsBuilder> {

    public TargetJsBuilder() {

    }

    /**
     * Without the ExtJs framework it only logs and returns. A missing TargetTypeEnum throws, and
     * the catch only prints it, so no file is written and the caller is not told of the failure.
     */
    public void createTargetJs() {
        try {
            if (!FastExtHelper.isBrataLinExtJs()) {
                BrataLin.getLog().error(getClass(), "构建失败！项目未引用FastChar-ExtJs框架! https://mvnrepository.com/artifact/com.bratalin/bratalin-extjs ");
                return;
            }

            List<String> existingEnums = new ArrayList<>();

            File targetTypeEnum = searchClassFile("TargetTypeEnum.class", true);

            if (targetTypeEnum == null) {
                throw new RuntimeException("未搜索到TargetTypeEnum类，请先生成TargetTypeEnum类！");
            }
            Class<? extends Enum<?>> targetTypeClass = (Class<? extends Enum<?>>) convertClass(targetTypeEnum);

            Enum<?>[] enumValues = FastEnumUtils.getEnumValues(targetTypeClass);
            for (Enum<?> enumValue : enumValues) {
                existingEnums.add(enumValue.name());
            }

            List<String> jsCode = new ArrayList<>();

            // i counts every constant, skipped ones included, so enumIntValue keeps the constant's
            // position. For example, if the second constant is deprecated, the third still gets 2,
            // not 1.
            for (int i = 0; i < existingEnums.size(); i++) {
                String enumValue = existingEnums.get(i);
                // Each enum constant is a public static field of the same name, so the name finds
                // its field. A NoSuchFieldException here ends the whole run through the catch.
                Field field = targetTypeClass.getField(enumValue);
                if (field.isAnnotationPresent(Deprecated.class)) {
                    BrataLin.getLog().warn(getClass(), "已跳过废弃的枚举【" + enumValue + "】！");
                    continue;
                }
                // The constant name is used directly as the entity code, so each constant must
                // match the name its ext entity is registered under, or the item is skipped.
                Class<? extends FastExtEntity<?>> extEntity = FastExtConfig
                        .getInstance()
                        .getExtEntities()
                        .getExtEntity(enumValue);
                if (extEntity == null) {
                    BrataLin.getLog().error(getClass(), "未搜索到【" + enumValue + "】实体Java类，请先生成【" + enumValue + "】实体Java类！已跳过！");
                    continue;
                }
                FastEntities.EntityInfo entityInfo = BrataLin.getEntities()
                        .getEntityInfo(extEntity);
                if (entityInfo == null) {
                    BrataLin.getLog().error(getClass(), "未搜索到【" + enumValue + "】实体类的EntityInfo！已跳过！");
                    continue;
                }
                // The table is found by the entity's table name in the default database from
                // getDatabases().get().
                FastTableInfo<?> table = BrataLin.getDatabases().get()
                        .getTableInfo(entityInfo.getTableName());
                if (table == null) {
                    BrataLin.getLog().error(getClass(), "未搜索到【" + enumValue + "】实体类的TableInfo！已跳过！");
                    continue;
                }

                String template_target_js_item = readContent("template_target_js_item");
                Map<String, Object> params = new HashMap<>();
                params.put("enumIntValue", i);
                // Both the enum and the entity comment take the table comment.
                params.put("enumComment", table.getComment());
                params.put("entityComment", table.getComment());
                params.put("entityCode", enumValue);
                // The table must have at least one primary column; the first one iterated becomes
                // entityId.
                params.put("entityId", table.getPrimaries().iterator().next().getName());
                // When no text column can be guessed, the first primary column's name is used as
                // the display text too.
                String value = guessTableTextColumn(table);
                if (FastStringUtils.isEmpty(value)) {
                    value = table.getPrimaries().iterator().next().getName();
                }
                params.put("entityText", value);
                jsCode.add(replacePlaceholder(params, template_target_js_item));
            }

            Map<String, Object> params = new HashMap<>();
            // Items are joined one per line. If every constant was skipped, the placeholder
            // becomes an empty string.
            params.put("TargetJsValues", FastStringUtils.join(jsCode, "\n"));
            String template_target_js = readContent("template_target_js");
            File jsFile = new File(autoConfig.getDirectory(), "final_target.js");
            writeStringToFile(jsFile, formatJsCode(replacePlaceholder(params, template_target_js)));
            BrataLin.getLog().info(getClass(), jsFile.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
