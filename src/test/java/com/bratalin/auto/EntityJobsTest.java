/*
 * Builds entities, getter/setter base classes and actions from the test database into
 * src/main/java/auto. Each output is parsed with JavaParser and checked for key fragments. Further
 * tests cover print-only mode, skipping unknown tables and a database switch that lasts across
 * calls.
 */
package com.bratalin.auto;

import com.github.javaparser.StaticJavaParser;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EntityJobsTest extends ProjectTestSupport {

    @Test
    public void buildEntityWritesParsableEntity() throws Exception {
        BrataLinAuto.buildEntity("user");
        String entity = read("src/main/java/auto/UserEntity.java");
        // StaticJavaParser.parse throws on a syntax error, so this asserts that the generated
        // source is well-formed Java.
        StaticJavaParser.parse(entity);
        assertTrue(entity.contains("class UserEntity extends FastEntity<UserEntity>"));
        assertTrue(entity.contains("return \"user\";"));
        // A linked column adds a left join with alias t1, and the joined column is selected as
        // t1__deptName.
        assertTrue(entity.contains("left join dept as t1 on t1.deptId=t.deptId"));
        assertTrue(entity.contains("t1.deptName as t1__deptName"));
        assertTrue(entity.contains("formatDate(\"birthday\", \"yyyy-MM-dd\")"));
    }

    @Test
    public void buildExtEntityUsesTreeTemplateForTreeTable() throws Exception {
        // dept is a tree table, so it gets the tree template with child queries, while user does
        // not.
        BrataLinAuto.buildExtEntity("dept", "user");
        String dept = read("src/main/java/auto/DeptEntity.java");
        StaticJavaParser.parse(dept);
        assertTrue(dept.contains("extends FastExtEntity<DeptEntity>"));
        assertTrue(dept.contains("getChildren"));
        assertTrue(dept.contains("child.childCount"));
        String user = read("src/main/java/auto/UserEntity.java");
        assertFalse(user.contains("getChildren"));
        assertTrue(user.contains("showLayerList"));
    }

    @Test
    public void buildGetSetEntityWritesTypedAccessors() throws Exception {
        // The generated abstract class has typed accessors, and an enum column is stored by its
        // ordinal.
        BrataLinAuto.buildGetSetEntity("user");
        String getSet = read("src/main/java/auto/AbstractUserEntity.java");
        StaticJavaParser.parse(getSet);
        assertTrue(getSet.contains("public int getUserId()"));
        assertTrue(getSet.contains("public Date getBirthday()"));
        assertTrue(getSet.contains("public String getUserName()"));
        assertTrue(getSet.contains("set(\"userState\", userState.ordinal())"));
        BrataLinAuto.buildExtGetSetEntity("dept");
        assertTrue(read("src/main/java/auto/AbstractDeptEntity.java").contains("extends FastExtEntity<AbstractDeptEntity>"));
    }

    @Test
    public void buildActionWritesRouteAndParameterDocs() throws Exception {
        // "t_user_role" becomes UserRoleAction with route "/api/user/role": the t_ prefix is
        // dropped and each underscore becomes a path segment.
        BrataLinAuto.buildAction("/api", "t_user_role", "log");
        String action = read("src/main/java/auto/UserRoleAction.java");
        StaticJavaParser.parse(action);
        assertTrue(action.contains("return \"/api/user/role\";"));
        assertTrue(action.contains("where.minScore 【筛选】最低分 {number}"));
        // No sort parameter doc is written for roleCode.
        assertTrue(action.contains("sort.roleCode") == false);
        String log = read("src/main/java/auto/LogAction.java");
        assertTrue(log.contains("public class LogAction"));
        assertTrue(log.contains("return \"/api/log\";"));
    }

    @Test
    public void justPrintWritesNothing() throws Exception {
        // JustPrint is a static flag, so it affects every later call until it is reset.
        BrataLinAuto.JustPrint = true;
        assertTrue(printed(false, () -> BrataLinAuto.buildEntity("dept")).contains("class DeptEntity"));
        // Not even the src folder may be created in print-only mode.
        assertFalse(new File(project, "src").exists());
    }

    @Test
    public void missingTableIsSkippedAndOthersBuilt() {
        // An unknown table is skipped without stopping the tables after it.
        BrataLinAuto.buildEntity("nothing", "dept");
        assertFalse(exists("src/main/java/auto/NothingEntity.java"));
        assertTrue(exists("src/main/java/auto/DeptEntity.java"));
    }

    @Test
    public void setDatabaseHoldsForEveryLaterCall() {
        // The database switch must still hold for the second builder call, not just the first.
        BrataLinAuto.setDatabase("other");
        BrataLinAuto.buildEntity("goods");
        BrataLinAuto.buildAction("/api", "goods");
        assertTrue(exists("src/main/java/auto/GoodsEntity.java"));
        assertTrue(exists("src/main/java/auto/GoodsAction.java"));
    }
}
