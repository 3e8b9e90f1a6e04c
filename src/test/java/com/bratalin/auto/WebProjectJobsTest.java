/*
 * These tests run the project jobs of BrataLinAuto and BrataLinBuilder against the temporary
 * project from ProjectTestSupport and then check what was written there. They cover creating a web
 * project and its web.xml, rejecting a bad short name, a builder that keeps its own project path,
 * writing a database file back from the loaded database info, and rewriting an entity's class
 * comment. Expected values such as table order, column position and comments come from the "demo"
 * database that BrataLin loads.
 */
package com.bratalin.auto;

import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastDatabaseInfo;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WebProjectJobsTest extends ProjectTestSupport {

    @Test
    public void createWebProjectRefusesAShortNameThatIsNotLetters() throws Exception {
        // A short name of Chinese characters must be refused. The message is read from standard
        // error, and the check that no src folder exists proves nothing was generated.
        String text = printed(true, () -> BrataLinAuto.createWebProject("演示", "demo1"));
        assertTrue(text.contains("参数projectShortName必须为字母组合"));
        assertFalse(exists("src"));
    }

    @Test
    public void createWebProjectWritesTheProjectFiles() throws Exception {
        // From the short name "demo" the expected class is DemoWeb, and the full name "演示项目" is
        // expected as the page title.
        BrataLinAuto.createWebProject("演示项目", "demo");
        assertTrue(read("src/main/java/auto/DemoWeb.java").contains("public class DemoWeb implements IFastWeb"));
        assertTrue(read("src/main/resources/fast-database.xml").contains("<database name=\"demo\""));
        assertTrue(read("web/fast-head.html").contains("<title>演示项目</title>"));
        // web.xml is a separate job, run after the project files exist.
        BrataLinAuto.buildWebXml();
        assertTrue(read("web/WEB-INF/web.xml").contains("<web-app"));
    }

    @Test
    public void builderUsedDirectlyKeepsItsOwnProjectPath() throws Exception {
        // ProjectPath is moved to another folder to show that a builder given a path explicitly
        // writes into that path and leaves ProjectPath empty.
        BrataLinAuto.ProjectPath = folder.newFolder("elsewhere").getAbsolutePath();
        BrataLinBuilder.getSingleInstance(project.getAbsolutePath()).createWebProject("直接", "direct");
        assertTrue(exists("src/main/java/auto/DirectWeb.java"));
        assertTrue(exists("web/fast-head.html"));
        assertFalse(new File(BrataLinAuto.ProjectPath, "web").exists());
    }

    @Test
    public void buildDatabaseXmlFromInfoWritesEveryTableAndColumn() throws Exception {
        // The output name "fast-database-copy" becomes src/main/resources/fast-database-copy.xml,
        // and it is compared with the "demo" database that BrataLin.getDatabases() loads.
        BrataLinBuilder.getSingleInstance(project.getAbsolutePath()).setDatabaseInfo(null).setDatabase("demo")
                .buildDatabaseXmlFromInfo("fast-database-copy");
        File file = new File(project, "src/main/resources/fast-database-copy.xml");
        Element database = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("database").item(0);
        FastDatabaseInfo demo = BrataLin.getDatabases().get("demo");
        assertEquals("demo", database.getAttribute("name"));
        NodeList tables = database.getElementsByTagName("table");
        assertEquals(demo.getTables().size(), tables.getLength());
        // Index 1 relies on the table order of the demo database, where user is the second table.
        Element user = (Element) tables.item(1);
        assertEquals("user", user.getAttribute("name"));
        assertEquals(demo.getTableInfo("user").getColumns().size(), user.getElementsByTagName("column").getLength());
        // The fifth column of user (index 4) is expected to carry its link in the form
        // table@keyColumn@textColumn.
        Element dept = (Element) user.getElementsByTagName("column").item(4);
        assertEquals("dept@deptId@deptName", dept.getAttribute("link"));
        assertEquals("所属部门", dept.getAttribute("comment"));
    }

    @Test
    public void buildCommentRewritesOnlyTheClassComment() throws Exception {
        // The entity is generated first, so there is a class comment for buildComment to rewrite.
        BrataLinAuto.buildEntity("dept");
        String before = read("src/main/java/auto/DeptEntity.java");
        BrataLinAuto.buildComment("dept");
        String after = read("src/main/java/auto/DeptEntity.java");
        // The rewritten comment holds the table comment and then one line per column of name, type
        // and comment.
        assertTrue(after.contains("/**\n * 部门\n * deptId int 部门编号\n * deptName varchar(50) 部门名称\n * parentId int 上级部门\n */\npublic class DeptEntity"));
        assertFalse(after.contains("@author"));
        String body = before.substring(before.indexOf("public class DeptEntity"));
        assertTrue(after.endsWith(body));
        assertTrue(after.startsWith(before.substring(0, before.indexOf("/**"))));
    }
}
