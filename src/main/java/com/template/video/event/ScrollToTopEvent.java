package com.template.video.event;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.event.IEvent;

@Metadata
public final class ScrollToTopEvent implements IEvent {
    private int x;
    private int y;

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof ScrollToTopEvent) {
                ScrollToTopEvent event = (ScrollToTopEvent) other;
                // Two events are equal only when both x and y match.
                if ((this.x == event.x ? 1 : 0) != 0 && (this.y == event.y ? 1 : 0) != 0) {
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
        // Consistent with equals. For example, x=2 and y=3 give 2*31+3 = 65.
        int result = this.x;
        return result * 31 + this.y;
    }

    @NotNull
    @Override
    public String toString() {
        return "ScrollToTopEvent(x=" + this.x + ", y=" + this.y + ")";
    }

}
