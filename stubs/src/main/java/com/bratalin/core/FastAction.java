// Stand-in for the company's web framework: the base of actions, with its route.
package com.bratalin.core;

public abstract class FastAction {
    protected abstract String getRoute();
}
