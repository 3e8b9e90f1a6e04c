// Stand-in for the company's ExtJs plug-in: the base of entities shown in ExtJs pages.
package com.bratalin.extjs.core;

import com.bratalin.core.FastEntity;

public abstract class FastExtEntity<E extends FastEntity<?>> extends FastEntity<E> {
}
