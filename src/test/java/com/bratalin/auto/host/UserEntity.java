package com.bratalin.auto.host;

import com.bratalin.extjs.core.FastExtEntity;

/**
 * A host project's entity of the table user.
 */
public class UserEntity extends FastExtEntity<UserEntity> {
    @Override
    public String getTableName() {
        return "user";
    }
}
