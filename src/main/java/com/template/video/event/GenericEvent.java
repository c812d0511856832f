package com.template.video.event;

import kotlin.Metadata;

import tv.athena.core.event.IEvent;

/**
 * Carries no data; equality is identity because equals isn't overridden.
 */
@Metadata
public final class GenericEvent implements IEvent {
}
