/*
 * Generates a Java class for a named web from the template_web_java template. The class name,
 * package, author and timestamp are filled in, and the file is written into the directory that
 * autoConfig resolves.
 */
package com.bratalin.auto.builder.web;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成项目的IFastWeb实现类
 */
public class WebJavaBuilder extends BaseBuilder<WebJavaBuilder> {

    public void createWeb(String webName) {
        try {
            // Capitalises the first character and appends "Web", so "user" gives "UserWeb".
            String className = FastStringUtils.firstCharToUpper(webName) + "Web";
            Map<String, Object> params = new HashMap<>();
            // Turns the subdirectory into a package by swapping the platform separator for dots,
            // so "com/demo/web" on Unix gives "package com.demo.web;".
            params.put("package", "package " + autoConfig.getSubDirectory().replace(File.separator, ".") + ";");
            params.put("className", className);
            params.put("webName", webName);
            params.put("author", System.getProperty("user.name"));
            params.put("datetime", FastDateUtils.getDateString("yyyy/MM/dd HH:mm"));
            // getDirectory is the root plus the same subdirectory, so the file lands where its
            // package declaration points.
            File file = new File(autoConfig.getDirectory(), className + ".java");
            writeStringToFile(file, replacePlaceholder(params, readContent("template_web_java")));
            BrataLin.getLog().info(getClass(), file.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
