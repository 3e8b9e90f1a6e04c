/*
 * Writes a Word .doc of project preparation materials into the resources directory. For each
 * requested type it reads a step text resource and turns it into doc markup, with text runs for
 * plain text and hyperlinks for URLs. Link target entries are collected in one list shared across
 * all types. The sections and joined targets are then rendered by a Velocity template.
 */
package com.bratalin.auto.builder.project;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectNeedBuilder extends BaseBuilder<ProjectNeedBuilder> {

    public ProjectNeedBuilder() {

    }

    /**
     * Sections follow the argument order and use the constant name as title. Repeated arguments
     * give repeated sections, and no arguments give a document with an empty list.
     */
    public void createDoc(ProjectNeedTypeEnum... typeEnums) {
        try {
            String directory = autoConfig.getResourcesDirectory();
            String templateProjectNeedDoc = readContent("template_project_need_doc");

            Map<String, Object> params = new HashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();

            List<String> linkTargets = new ArrayList<>();

            for (ProjectNeedTypeEnum typeEnum : typeEnums) {
                Map<String, Object> info = new HashMap<>();
                info.put("title", typeEnum.name());
                info.put("details", getTypeInfo(typeEnum, linkTargets));
                list.add(info);
            }
            params.put("infoList", list);
            params.put("linkTargets", FastStringUtils.join(linkTargets, "\n"));
            String docName = "项目准备材料.doc";
            String docContent = BrataLin.getTemplates().getVelocity().run(params, templateProjectNeedDoc);
            File file = new File(directory, docName);
            writeStringToFile(file, docContent);
            BrataLin.getLog().info(getClass(), "项目准备材料 " + file.getAbsolutePath() + " Word文件生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTypeInfo(ProjectNeedTypeEnum typeEnum, List<String> linkTargets) {
        // The resource is picked by ordinal plus one, so 微信公众号 reads step_info_1. Reordering the
        // enum constants therefore changes which text each type gets.
        return formatToDoc(readContent("step_info_" + (typeEnum.ordinal() + 1)), linkTargets);
    }

    private String formatToDoc(String content, List<String> linkTargets) {
        // Matches http or https URLs up to the next space, tab or newline.
        String regStr = "(http[s]?://[^ \n\t]*)";
        List<String> textList = new ArrayList<>();
        // The links are marked with a character that step text never holds, so an "@" in the text
        // stays.
        String placeholder = content.replaceAll(regStr, "\0#\0");
        String[] contentTexts = placeholder.split("\0");
        for (String contentText : contentTexts) {
            if (!FastStringUtils.isEmpty(contentText)) {
                if ("#".equalsIgnoreCase(contentText)) {
                    textList.add("#");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    // Newlines become Word line breaks inside the text run.
                    String textContent = contentText.replaceAll("\n", "<w:br/>");
                    params.put("textContent", textContent);
                    textList.add(replacePlaceholder(params, readContent("template_doc_content")));
                }
            }
        }

        List<String> linkList = new ArrayList<>();

        // Scans the original content again, finding the URLs in the same order the "#" slots were
        // made.
        Pattern compile = Pattern.compile(regStr, Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = compile.matcher(content);
        while (matcher.find()) {
            String url = matcher.group(1);
            // The unique id ties each link to its matching entry in linkTargets.
            String buildId = FastStringUtils.buildOnlyCode("LINK");
            Map<String, Object> params = new HashMap<>();
            params.put("hrefUrl", url);
            params.put("linkId", buildId);
            linkList.add(replacePlaceholder(params, readContent("template_doc_link")));
            linkTargets.add(replacePlaceholder(params, readContent("template_doc_link_target")));

        }
        // Each link fills the first "#" still left, so links land in the order they appear in the
        // text.
        for (String link : linkList) {
            for (int i = 0; i < textList.size(); i++) {
                if (textList.get(i).equalsIgnoreCase("#")) {
                    textList.set(i, link);
                    break;
                }
            }
        }
        return FastStringUtils.join(textList, "\n");
    }


    /**
     * Constant order matters, because getTypeInfo derives each resource name from the ordinal.
     */
    public enum ProjectNeedTypeEnum {
        微信公众号,
        微信支付,
        支付宝支付,
        苹果账号,
        域名及备案,
        短信接口购买,
        文件服务器购买,
        服务器购买,
        云数据库购买,
        环信平台注册,
        极光平台注册,
        高德地图注册,
        软件著作权,
        腾讯开放者注册,
        微博开发者注册,
    }

}
