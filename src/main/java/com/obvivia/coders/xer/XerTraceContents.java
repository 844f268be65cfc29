/*
 * A trace event carrying a value's contents as text, with event ID 8, which toString returns
 * unchanged.
 */
package com.obvivia.coders.xer;

import com.obvivia.coders.TraceEvent;

/**
 * The contents of a value, as text.
 */
public class XerTraceContents extends TraceEvent {

    protected String mText;

    XerTraceContents(String text) {
        mText = text;
    }

    @Override
    public int getEventID() {
        // PER trace events shown use IDs 1 to 7.
        return 8;
    }

    @Override
    public String toString() {
        return mText;
    }
}
