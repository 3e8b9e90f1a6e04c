package com.bratalin.auto.host;

import com.bratalin.extjs.core.FastExtEntity;

/**
 * A host project's entity of the table dept.
 */
public class DeptEntity extends FastExtEntity<DeptEntity> {
    @Override
    public String getTableName() {
        return "dept";
    }
}
