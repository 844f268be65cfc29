package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The contents of a value: a whole number or its text.
 */
public class PerTraceContents extends TraceEvent {

    protected String mText;

    PerTraceContents(long value) {
        mText = Long.toString(value);
    }

    PerTraceContents(String text) {
        mText = text;
    }

    @Override
    public int getEventID() {
        return 7;
    }

    @Override
    public String toString() {
        return mText;
    }
}
