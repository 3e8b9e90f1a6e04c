/*
 * Covers menu XML generation, downloads of URL icons and resources, and the target-type enum and
 * JS. A loopback HTTP server stands in for remote files, and a compiled enum class is moved aside
 * to switch the enum generator from printing to writing.
 */
package com.bratalin.auto;

import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.auto.builder.bean.WebResourceInfo;
import com.bratalin.core.BrataLin;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MenuAndTargetJobsTest extends ProjectTestSupport {
    private static final String MENUS = "src/main/resources/fast-menus.xml";

    @Test
    public void buildMenuXmlAddsAMenuPerTable() throws Exception {
        // The unknown table adds no entry, so exactly two menus are written and the root element
        // stays closed.
        BrataLinAuto.buildMenuXml("user", "nothing", "dept");
        String menus = read(MENUS);
        assertTrue(menus.contains("<menu text=\"用户\" icon=\"icons/icon_function.svg\" method=\"showList('UserEntity')\"/>"));
        assertTrue(menus.contains("method=\"showList('DeptEntity')\""));
        assertEquals(2, menus.split("<menu ", -1).length - 1);
        assertTrue(menus.trim().endsWith("</menus>"));
    }

    @Test
    public void buildMenuXmlFromInfoAppendsOrStartsAfresh() throws Exception {
        BrataLinAuto.buildMenuXmlFromInfo(new MenuInfo().setTitle("首页").setMethod("showHome()").setIcon("icons/home.svg"));
        // Naming the default file explicitly appends to what the first call wrote.
        BrataLinAuto.buildMenuXmlFromInfo("fast-menus.xml", new MenuInfo().setTitle("设置").setMethod("showSet()"));
        assertEquals(2, read(MENUS).split("<menu ", -1).length - 1);
        // Passing false starts the file afresh, leaving only the new menu.
        BrataLinAuto.buildMenuXmlFromInfo("fast-menus.xml", false, new MenuInfo().setTitle("报表").setMethod("showReport()"));
        String menus = read(MENUS);
        assertEquals(1, menus.split("<menu ", -1).length - 1);
        assertTrue(menus.contains("text=\"报表\""));
    }

    @Test
    public void urlIconsAndResourcesAreSavedUnderTheWebRoot() throws Exception {
        byte[] icon = {1, 2, 3, 4};
        // Port 0 takes a free ephemeral port on the loopback address, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img/menu.png", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A URL icon is downloaded under web/icons with an MD5 name plus its extension, and
            // the menu refers to that relative path.
            BrataLinAuto.buildMenuXmlFromInfo(new MenuInfo().setTitle("图标").setMethod("showIcon()").setIcon(base + "/img/menu.png"));
            String saved = "icons/" + com.bratalin.utils.FastMD5Utils.MD5(base + "/img/menu.png") + ".png";
            assertArrayEquals(icon, Files.readAllBytes(new File(project, "web/" + saved).toPath()));
            assertTrue(read(MENUS).contains("icon=\"" + saved + "\""));

            // With encodeFileName false the original file name is kept under the given
            // subdirectory.
            WebResourceInfo resource = BrataLinBuilder.getSingleInstance(project.getAbsolutePath()).buildUrlResource(base + "/img/menu.png", "files", false);
            assertEquals("files/menu.png", resource.getPath());
            assertArrayEquals(icon, Files.readAllBytes(resource.getFile().toPath()));
            // The server has no handler for this path, so the download fails and returns null.
            assertNull(BrataLinBuilder.getSingleInstance(project.getAbsolutePath()).buildUrlResource(base + "/missing.png", "files", false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void buildTargetEnumsWritesTheEnumOrPrintsWhatItLacks() throws Exception {
        // While the compiled TargetTypeEnum is on the class path, the generator only prints the
        // constants that enum lacks and writes nothing.
        String text = printed(false, BrataLinAuto::buildTargetEnums);
        assertTrue(text.contains("TUserRoleEntity(\"用户角色\")"));
        assertFalse(text.contains("DeptEntity(\"部门\")"));
        assertFalse(exists("src/main/java/auto/TargetTypeEnum.java"));

        File compiled = new File(BrataLin.getPath().getClassRootPath(), "com/bratalin/auto/host/TargetTypeEnum.class");
        // Parks the class file outside the classes folder, with a nanoTime suffix to avoid a name
        // clash.
        File hidden = new File(folder.getRoot().getParentFile(), compiled.getName() + System.nanoTime());
        Files.move(compiled.toPath(), hidden.toPath());
        try {
            BrataLinAuto.buildTargetEnums();
        } finally {
            // Restores the class in finally so later tests still see it, replacing anything in the
            // way.
            Files.move(hidden.toPath(), compiled.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String written = read("src/main/java/auto/TargetTypeEnum.java");
        assertTrue(written.contains("public enum TargetTypeEnum"));
        // All four tables appear in this order, tab-indented, with the last ending in a semicolon.
        assertTrue(written.contains("DeptEntity(\"部门\"),\n\tUserEntity(\"用户\"),\n\tTUserRoleEntity(\"用户角色\"),\n\tLogEntity(\"日志\");"));
        com.github.javaparser.StaticJavaParser.parse(written);
    }

    @Test
    public void buildTargetJsHasAnItemPerRegisteredConstant() throws Exception {
        BrataLinAuto.buildTargetJs();
        String js = read("web/auto/final_target.js");
        // Keys and entries come from the compiled enum's constants, so user is 0, dept is 2, and
        // the unregistered LogEntity is absent.
        assertTrue(js.contains("0: {comment: '用户', entityComment: '用户', entityCode: 'UserEntity', entityId: 'userId', entityText: 'userName'},"));
        assertTrue(js.contains("2: {comment: '部门', entityComment: '部门', entityCode: 'DeptEntity', entityId: 'deptId', entityText: 'deptName'},"));
        assertFalse(js.contains("LogEntity"));
        // Entries are indented by eight spaces.
        assertTrue(js.contains("\n        0: {"));
    }
}
