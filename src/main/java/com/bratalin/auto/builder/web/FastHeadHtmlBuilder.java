/*
 * Writes fast-head.html into the root directory that autoConfig resolves, filling the title
 * placeholder of the template_head_html template with the given title. Any failure is only printed
 * to stderr, so the caller gets no result or exception.
 */
package com.bratalin.auto.builder.web;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成web根目录下的 fast-head.html
 */
public class FastHeadHtmlBuilder extends BaseBuilder<FastHeadHtmlBuilder> {

    public void createHtml(String title) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("title", title);
            // The file goes straight into the root and not into a subdirectory, so getSubDirectory
            // has no effect here.
            File file = new File(autoConfig.getRootDirectory(), "fast-head.html");
            writeStringToFile(file, replacePlaceholder(params, readContent("template_head_html")));
            BrataLin.getLog().info(getClass(), file.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
