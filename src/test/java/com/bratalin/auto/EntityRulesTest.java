/*
 * Checks the rules written into generated entities. It covers uniqueness checks per column group,
 * begin-before-end checks for range pairs, chained link joins, details lookups over the full
 * primary key, and target-type joins.
 */
package com.bratalin.auto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the generated entities rest on: unique groups, range pairs, link joins, keys.
 */
public class EntityRulesTest extends ProjectTestSupport {

    private String entity(String table, String name) throws Exception {
        BrataLinAuto.buildEntity(table);
        // Collapses all whitespace to single spaces, so the multi-line fragments below match
        // regardless of indentation and line breaks.
        return read("src/main/java/auto/" + name + ".java").replaceAll("\\s+", " ");
    }

    @Test
    public void uniqueColumnsAreCheckedByGroupAndUpdateExcludesTheRow() throws Exception {
        String user = entity("user", "UserEntity");
        // On insert, a change to any column of the unique group triggers one existence check over
        // the whole group.
        assertTrue(user.contains("if (isModified(\"userName\") || isModified(\"userCode\")) { if (existsByColumns(\"userName\", \"userCode\")) { setError(\"数据已存在，请勿重复添加！\")"));
        // The update check adds "!userId", which excludes the row being saved from the match.
        assertTrue(user.contains("existsByColumns(\"userName\", \"userCode\", \"!userId\")) { setError(\"数据已存在，请勿重复提交！\")"));
        String dept = entity("dept", "DeptEntity");
        assertTrue(dept.contains("existsByColumns(\"deptName\", \"!deptId\")) { setError(\"数据已存在，请更换后再提交！\")"));
    }

    @Test
    public void rangePairsAreCheckedOnceWithBeginBeforeEnd() throws Exception {
        String user = entity("user", "UserEntity");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches, here exactly two.
        assertEquals(2, user.split("Date beginValue = ", -1).length - 1);
        assertTrue(user.contains("Date beginValue = getDate(\"beginTime\"); Date endValue = getDate(\"endTime\");"));
        String role = entity("t_user_role", "TUserRoleEntity");
        // A numeric range pair reads both ends as Double.
        assertTrue(role.contains("Double beginValue = getDouble(\"minScore\"); Double endValue = getDouble(\"maxScore\");"));
        assertTrue(role.contains("where userId = ?\", get(\"userId\"))"));
    }

    @Test
    public void linksJoinTheirTablesAndChainThroughOn() throws Exception {
        String role = entity("t_user_role", "TUserRoleEntity");
        assertTrue(role.contains("left join user as t1 on t1.userId=t.userId"));
        // dept is linked through user, so its join uses the t1 alias and not the main table t.
        assertTrue(role.contains("left join dept as t2 on t2.deptId=t1.deptId"));
        assertTrue(role.contains("t2.deptName as t2__deptName"));
        assertTrue(role.contains("t2.deptId"));
    }

    @Test
    public void detailsJoinEveryPrimaryKey() throws Exception {
        String role = entity("t_user_role", "TUserRoleEntity");
        // Every primary key becomes a parameter and a where condition, in key order.
        assertTrue(role.contains("getDetails(int userId, String roleCode)"));
        assertTrue(role.contains("where t.userId = ? and t.roleCode = ? \""));
        assertTrue(role.contains("selectFirstBySql(sqlStr, userId, roleCode)"));
    }

    @Test
    public void targetColumnJoinsTheTargetTypes() throws Exception {
        String log = entity("log", "LogEntity");
        assertTrue(log.contains("List<String> targetSql = TargetTypeEnum.getTargetSql(getNeedTargetTypeEnums());"));
        assertTrue(log.contains("as target on target.targetType=t.targetType and target.targetId=t.targetId"));
        assertTrue(log.contains("showTargetList"));
        // A table without target columns gets none of the target code.
        assertFalse(entity("dept", "DeptEntity").contains("TargetTypeEnum"));
    }
}
