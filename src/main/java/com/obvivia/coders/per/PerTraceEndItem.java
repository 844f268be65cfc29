package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The end of the item that a PerTraceField began.
 */
public class PerTraceEndItem extends TraceEvent {

    PerTraceEndItem() {
    }

    @Override
    public int getEventID() {
        return 4;
    }

    @Override
    public String toString() {
        return "end";
    }
}
