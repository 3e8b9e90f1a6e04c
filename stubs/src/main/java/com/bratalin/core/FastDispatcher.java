// Stand-in for the company's web framework: the routes of an action's methods.
package com.bratalin.core;

import com.bratalin.annotation.AFastRoute;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class FastDispatcher {

    /**
     * The action's route plus the method name, or the method's own @AFastRoute values under the
     * action's route.
     */
    public static List<String> getClassMethodRoutes(Class<?> actionClass, Method method) {
        List<String> routes = new ArrayList<>();
        try {
            String base = "/" + ((FastAction) actionClass.getDeclaredConstructor().newInstance()).getRoute();
            AFastRoute route = method.getAnnotation(AFastRoute.class);
            String[] values = route == null || route.value().length == 0 ? new String[]{method.getName()} : route.value();
            for (String value : values) {
                routes.add((base + "/" + value).replaceAll("/+", "/"));
            }
        } catch (Exception e) {
            BrataLin.getLog().error(FastDispatcher.class, actionClass.getName() + "的路由获取失败！" + e);
        }
        return routes;
    }
}
