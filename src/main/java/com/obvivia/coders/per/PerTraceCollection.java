package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The start of a SEQUENCE or SET: whether its type is extensible and whether extensions follow.
 */
public class PerTraceCollection extends TraceEvent {

    protected boolean mExtensible;
    protected boolean mExtended;

    PerTraceCollection(boolean extensible, boolean extended) {
        mExtensible = extensible;
        mExtended = extended;
    }

    @Override
    public int getEventID() {
        return 1;
    }

    @Override
    public String toString() {
        return "collection" + (mExtensible ? (mExtended ? " extended" : " extensible") : "");
    }
}
