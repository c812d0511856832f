package com.template.list.widget;

import kotlin.throw_;

/**
 * Holds no state. The private constructor leaves INSTANCE as the only instance.
 */
@throw_
public final class WidgetSingleton {
    public static final WidgetSingleton INSTANCE = new WidgetSingleton();

    private WidgetSingleton() {}
}
