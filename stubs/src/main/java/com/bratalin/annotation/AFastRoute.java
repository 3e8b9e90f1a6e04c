// Stand-in for the company's web framework: a route of an action or method.
package com.bratalin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AFastRoute {
    String[] value() default {};

    String[] contentTypes() default {};

    String[] httpMethods() default {};
}
