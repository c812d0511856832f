/*
 * Empty final class whose only member is an empty nested Holder.
 */
package com.template.video;

public final class DataPlaceholderD {

    public static final class Holder {
    }
}
