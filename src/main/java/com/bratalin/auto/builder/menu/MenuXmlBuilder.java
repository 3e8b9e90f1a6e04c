/*
 * Adds menu entries to an XML menu file under the resources directory, creating the file from a
 * template when it is not found. The no-argument createMenu builds one entry for the builder's
 * current tableInfo, so a table must be set before it is called.
 */
package com.bratalin.auto.builder.menu;

import com.bratalin.auto.builder.BaseBuilder;
import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.core.BrataLin;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;

public class MenuXmlBuilder extends BaseBuilder<MenuXmlBuilder> {

    public MenuXmlBuilder() {

    }

    /**
     * The title falls back to the table name when the table has no comment. The entry calls
     * showList with the entity name and is added to fast-menus.xml.
     */
    public void createMenu() {
        try {
            String comment = tableInfo.getComment();
            if (FastStringUtils.isEmpty(comment)) {
                comment = tableInfo.getName();
            }
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setTitle(comment);
            menuInfo.setMethod("showList('" + getEntityName() + "')");
            menuInfo.setIcon("icons/icon_function.svg");
            if (createMenu(menuInfo, "fast-menus.xml")) {
                BrataLin.getLog().info(getClass(), "表格[" + tableInfo.getName() + "]菜单创建成功！请刷新项目查看！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always appends to an existing file instead of recreating it.
     */
    public boolean createMenu(MenuInfo menuInfo, String xmlMenuFileName) {
        return createMenu(menuInfo, xmlMenuFileName, true);
    }

    /**
     * A null menu does nothing. With append false, an existing file is deleted and recreated from
     * the template before the menu is added. Entries already in the file are not checked, so each
     * call adds one more. It returns whether the menu was added.
     */
    public boolean createMenu(MenuInfo menuInfo, String xmlMenuFileName, boolean append) {
        try {
            if (menuInfo == null) {
                return false;
            }
            String searchDirectory = autoConfig.getResourcesDirectory();
            File file = searchFile(new File(searchDirectory), xmlMenuFileName, ".xml", true);
            if (!append) {
                if (file != null) {
                    FastFileUtils.forceDelete(file);
                    file = null;
                }
            }
            if (file == null) {
                String template_xml = readContent("template_menus_xml");
                file = new File(autoConfig.getResourcesDirectory(), xmlMenuFileName);
                writeStringToFile(file, template_xml);
                BrataLin.getLog().info(getClass(), "菜单[" + xmlMenuFileName + "]生成成功！请刷新项目查看！");
            }

            String xmlContent = FastFileUtils.readFileToString(file);
            StringBuilder newXmlContent = new StringBuilder(xmlContent);
            // The entry goes just before the last closing menus tag. If the file has no such tag,
            // lastIndexOf gives -1, insert throws, and the catch makes the method return false.
            newXmlContent.insert(xmlContent.lastIndexOf("</menus>"), menuInfo.toPlain(brataLinBuilder) + "\n");

            writeStringToFile(file, newXmlContent.toString());
            return true;

        } catch (Exception e) {
            // Failures are printed, not rethrown, and lead to the false below.
            e.printStackTrace();
        }
        return false;
    }

}
