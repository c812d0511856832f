package com.template.list.edit.event;

import tv.athena.core.event.IEvent;

/**
 * Posted when the user leaves the result screen through its exit button.
 */
public class EditResultExitEvent implements IEvent {
}
