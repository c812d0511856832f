package com.template.list.widget;

import kotlin.Metadata;

/**
 * Holds no state. The private constructor leaves INSTANCE as the only instance.
 */
@Metadata
public final class WidgetSingleton {
    public static final WidgetSingleton INSTANCE = new WidgetSingleton();

    private WidgetSingleton() {}
}
