/*
 * Runs the three document generators against the test project and parses their output as XML. The
 * tests then check the text, the table count and the hyperlink wiring of the two Word files, and
 * the content of the HTML API document.
 */
package com.bratalin.auto;

import com.bratalin.auto.builder.project.ProjectNeedBuilder.ProjectNeedTypeEnum;
import com.bratalin.utils.FastMD5Utils;
import org.junit.Test;
import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DocumentJobsTest extends ProjectTestSupport {

    /**
     * Namespace-aware parsing lets getElementsByTagNameNS("*", ...) match prefixed
     * WordprocessingML elements such as w:tbl whatever their prefix.
     */
    private Document parse(String path) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new File(project, path));
    }

    @Test
    public void buildDatabaseDocWritesATableOfColumnsPerTable() throws Exception {
        BrataLinAuto.buildDatabaseDoc("张三", "演示项目");
        // The .doc is read as XML, so the generator must emit Word XML rather than a binary
        // document.
        Document doc = parse("src/main/resources/数据库设计文档.doc");
        String text = doc.getDocumentElement().getTextContent();
        assertTrue(text.contains("演示项目数据库设计文档"));
        assertTrue(text.contains("开发者：张三"));
        assertTrue(text.contains("2、user（用户）"));
        // Exactly four table elements, which pins how many tables the test database yields.
        assertEquals(4, doc.getElementsByTagNameNS("*", "tbl").getLength());
        // getTextContent joins cells with no separator, so this checks one row's cells in order:
        // name, type, length, the yes/no flag and the comment.
        assertTrue(text.contains("userNamevarchar50否用户名称"));
        assertTrue(text.contains("userIdint是用户编号"));
        // The no-argument overload still writes the developer label, just without a supplied name.
        BrataLinAuto.buildDatabaseDoc();
        assertTrue(parse("src/main/resources/数据库设计文档.doc").getDocumentElement().getTextContent().contains("开发者："));
    }

    @Test
    public void buildProjectNeedDocWritesASectionPerTypeWithItsLinks() throws Exception {
        // Only the two chosen types appear, numbered in the order they were passed.
        BrataLinAuto.buildProjectNeedDoc(ProjectNeedTypeEnum.微信公众号, ProjectNeedTypeEnum.高德地图注册);
        Document doc = parse("src/main/resources/项目准备材料.doc");
        String text = doc.getDocumentElement().getTextContent();
        assertTrue(text.contains("1、微信公众号"));
        assertTrue(text.contains("2、高德地图注册"));
        assertFalse(text.contains("支付宝"));
        assertEquals(2, doc.getElementsByTagNameNS("*", "hyperlink").getLength());
        // item(1) is the second link, the one belonging to the second section.
        org.w3c.dom.Element link = (org.w3c.dom.Element) doc.getElementsByTagNameNS("*", "hyperlink").item(1);
        String id = link.getAttributeNS("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        assertEquals("https://lbs.amap.com", link.getTextContent());
        // The raw file must also hold a Relationship whose Id equals the link's r:id and whose
        // Target is the same URL, so the link resolves inside the single file.
        String content = read("src/main/resources/项目准备材料.doc");
        assertTrue(content.contains("<Relationship Id=\"" + id + "\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink\" Target=\"https://lbs.amap.com\""));
    }

    @Test
    public void buildDocumentDocumentsTheCommentedActionMethods() throws Exception {
        File source = new File(project, "src/main/java/com/bratalin/auto/host/DemoAction.java");
        source.getParentFile().mkdirs();
        // Copies the fixture action into the project source tree, because the generator reads
        // comments from source files.
        Files.copy(new File("src/test/java/com/bratalin/auto/host/DemoAction.java").toPath(), source.toPath());
        // The second package has no classes, so the run must not fail when a package is empty.
        BrataLinAuto.buildDocument("接口文档", "com.bratalin.auto.host", "com.bratalin.missing");
        // The HTML file is named by the MD5 of the title and stored under web/documents.
        String html = read("web/documents/" + FastMD5Utils.MD5("接口文档") + ".html");
        assertTrue(html.contains("<title>接口文档</title>"));
        assertTrue(html.contains("用户列表【列表】"));
        assertTrue(html.contains("接口地址：/demo/list"));
        assertTrue(html.contains("接口地址：/demo/user/save"));
        // The request method follows each address; a method that accepts both shows "POST 、 GET".
        assertTrue(html.contains("接口地址：/demo/user/save</p><p>请求方式：POST</p>"));
        assertTrue(html.contains("接口地址：/demo/details</p><p>请求方式：GET</p>"));
        assertTrue(html.contains("接口地址：/demo/list</p><p>请求方式：POST 、 GET</p>"));
        assertTrue(html.contains("<td>page</td><td>number</td><td>true</td>"));
        assertTrue(html.contains("<input type=\"file\" name=\"userAvatar\"/>"));
        assertTrue(html.contains("<a target=\"_blank\" href=\"showEnums?enumName=UserStateEnum\">"));
        assertTrue(html.contains("返回说明：</p><p>list 用户数据</p>"));
        // Checks the reference to the action's source file and position.
        assertTrue(html.contains("com.bratalin.auto.host.DemoAction.java : 25"));
        // Each endpoint is also exported as a JS URL constant built from mainUrl.
        assertTrue(html.contains("const demoListUrl = mainUrl + 'demo/list';export{demoListUrl};"));
        // Methods that must not appear in the document.
        assertFalse(html.contains("undocumented"));
        assertFalse(html.contains("用户删除"));
    }
}
