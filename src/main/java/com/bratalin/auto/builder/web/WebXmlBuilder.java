/*
 * Copies the template_web_xml template unchanged to WEB-INF/web.xml under the root directory that
 * autoConfig resolves; failures are only printed.
 */
package com.bratalin.auto.builder.web;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;

import java.io.File;

/**
 * 生成web根目录下的 WEB-INF/web.xml
 */
public class WebXmlBuilder extends BaseBuilder<WebXmlBuilder> {

    public void createXml() {
        try {
            // The WEB-INF folder is joined with the platform separator.
            File file = new File(autoConfig.getRootDirectory(), "WEB-INF" + File.separator + "web.xml");
            writeStringToFile(file, readContent("template_web_xml"));
            BrataLin.getLog().info(getClass(), file.getAbsolutePath() + " 生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
