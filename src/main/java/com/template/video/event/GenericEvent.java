/*
 * IEvent implementation with no fields, so its instances carry no data.
 */
package com.template.video.event;

import tv.athena.core.event.IEvent;

public final class GenericEvent implements IEvent {
}
