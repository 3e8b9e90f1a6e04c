// Stand-in for the company's web framework: the base of entities, bound to a table.
package com.bratalin.core;

public abstract class FastEntity<E extends FastEntity<?>> {
    public abstract String getTableName();
}
