package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The number of components of a SEQUENCE or SET that are encoded.
 */
public class PerTraceComponents extends TraceEvent {

    protected int mCount;

    PerTraceComponents(int count) {
        mCount = count;
    }

    @Override
    public int getEventID() {
        return 2;
    }

    @Override
    public String toString() {
        return "components " + mCount;
    }
}
