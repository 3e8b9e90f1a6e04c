package com.bratalin.auto.host;

/**
 * The host project's compiled TargetTypeEnum, as a user's project holds it.
 */
public enum TargetTypeEnum {
    UserEntity,
    @Deprecated
    LogEntity,
    DeptEntity
}
