/*
 * Generates, appends to, refreshes and upgrades the ExtJs grid page for the user table. The checks
 * cover column editors and renderers per column kind, and that hand edits outside the targeted
 * parts survive.
 */
package com.bratalin.auto;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExtJsJobsTest extends ProjectTestSupport {
    private static final String PAGE = "web/auto/UserEntity.js";

    /**
     * Does not create parent folders; it only rewrites a page that a build already made.
     */
    private void write(String path, String content) throws Exception {
        Files.write(new File(project, path).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void buildExtJsWritesAColumnPerKindAndKeepsAnExistingPage() throws Exception {
        BrataLinAuto.buildExtJs("user");
        String page = read(PAGE);
        assertTrue(page.contains("function UserEntity() {"));
        assertTrue(page.contains("this.idProperty = [\"userId\"];"));
        assertTrue(page.contains("{text: '用户名称', dataIndex: 'userName', editor: {xtype: 'textfield'}, renderer: renders.normal()},"));
        assertTrue(page.contains("dataIndex: 'userId', editor: {xtype: 'numberfield'}"));
        assertTrue(page.contains("editor: {xtype: 'datefield', format: 'yyyy-MM-dd'}, renderer: renders.date('yyyy-MM-dd')"));
        assertTrue(page.contains("enumValues: ['正常', '禁用']"));
        assertTrue(page.contains("renderer: renders.link('t1__deptName', 'DeptEntity', 'deptId')"));
        assertTrue(page.contains("dataIndex: 'userAvatar', editor: {xtype: 'fastfile'}"));
        assertTrue(page.contains("dataIndex: 'userPhotos', editor: {xtype: 'fastfiles'}"));
        assertTrue(page.contains("inputType: 'password'"));
        assertTrue(page.contains("powerType: 'delete', handler: function () { deleteGridData(grid); }"));
        // No line may begin with a comma, so columns must be joined without stray leading
        // separators.
        assertFalse(page.contains("layerValue"));
        assertFalse(page.contains("\n,"));

        // A second build must leave an existing page untouched, including the marker line added
        // here.
        write(PAGE, "// 已修改\n" + page);
        BrataLinAuto.buildExtJs("user");
        assertEquals("// 已修改\n" + page, read(PAGE));
    }

    @Test
    public void appendExtJsAddsOnlyTheMissingColumns() throws Exception {
        // Appending to a page that does not exist creates nothing.
        BrataLinAuto.appendExtJs("user", "birthday");
        assertFalse(exists(PAGE));
        BrataLinAuto.buildExtJs("user");
        String page = read(PAGE);
        // Cuts the birthday column out, from its start to the start of the next column.
        String birthday = page.substring(page.indexOf("{text: '生日'"), page.indexOf("{text: '开始时间'"));
        write(PAGE, page.replace(birthday, ""));
        // Only birthday is missing: userName already exists and "nothing" is not a column, so each
        // should be skipped.
        BrataLinAuto.appendExtJs("user", "birthday", "userName", "nothing");
        String appended = read(PAGE);
        assertEquals(1, appended.split("dataIndex: 'birthday'", -1).length - 1);
        assertEquals(1, appended.split("dataIndex: 'userName'", -1).length - 1);
        // The new column goes after the last existing one, with a comma and the same indentation.
        assertTrue(appended.contains("renders.files()},\n                    {text: '生日', dataIndex: 'birthday'"));
        // The appended column is now last, so it has no trailing comma before the closing bracket.
        assertTrue(appended.contains("renders.date('yyyy-MM-dd')}\n                ]"));
    }

    @Test
    public void refreshExtJsPowerButtonSetsOnlyThePowerTypes() throws Exception {
        BrataLinAuto.buildExtJs("user");
        String page = read(PAGE);
        // Scrambles two power types and adds user code, so the refresh must restore only the
        // powerType values and keep the rest.
        String edited = page.replace("powerType: 'add'", "powerType: 'old'")
                .replace("powerType: 'export'", "powerType: 'add'") + "\n// 用户代码\n";
        write(PAGE, edited);
        BrataLinAuto.refreshExtJsPowerButton("user", "nothing");
        assertEquals(page + "\n// 用户代码\n", read(PAGE));
    }

    @Test
    public void upgradeExtJsRewritesExistingPagesOnly() throws Exception {
        BrataLinAuto.buildExtJs("user");
        String page = read(PAGE);
        // Upgrade regenerates a page that exists but must not create pages for tables that have
        // none.
        write(PAGE, "function UserEntity() {}");
        BrataLinAuto.upgradeExtJs("user", "dept");
        assertEquals(page, read(PAGE));
        assertFalse(exists("web/auto/DeptEntity.js"));
    }

    @Test
    public void createExtCodeBuildsEntityPageAndMenu() throws Exception {
        // One call writes the entity, the page and a menu entry.
        BrataLinAuto.createExtCode("dept");
        assertTrue(read("src/main/java/auto/DeptEntity.java").contains("extends FastExtEntity<DeptEntity>"));
        assertTrue(read("web/auto/DeptEntity.js").contains("function DeptEntity()"));
        assertTrue(read("src/main/resources/fast-menus.xml").contains("showList('DeptEntity')"));
    }
}
