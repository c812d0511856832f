package com.template.video;

/**
 * Empty final class that holds no state and has no behaviour.
 */
public final class DataPlaceholderC {

}
