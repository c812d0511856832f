/*
 * A class with one shared instance and no state or behaviour.
 */
package com.template.list.widget;

public final class WidgetSingleton {
    public static final WidgetSingleton INSTANCE = new WidgetSingleton();

    private WidgetSingleton() {}
}
