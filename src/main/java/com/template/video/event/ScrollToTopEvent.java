/*
 * IEvent holding two int coordinates, with equality, hash and text based on their values. No
 * constructor or setter assigns x or y here, so both stay 0.
 */
package com.template.video.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.event.IEvent;

public final class ScrollToTopEvent implements IEvent {
    private int x;
    private int y;

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof ScrollToTopEvent) {
                ScrollToTopEvent event = (ScrollToTopEvent) other;
                // Two events are equal when both coordinates match.
                if (this.x == event.x && this.y == event.y) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // For example, x=2 and y=3 give 2*31+3 = 65, and equal events hash alike because both
        // methods use the same fields.
        return this.x * 31 + this.y;
    }

    @NotNull
    @Override
    public String toString() {
        return "ScrollToTopEvent(x=" + this.x + ", y=" + this.y + ")";
    }

}
