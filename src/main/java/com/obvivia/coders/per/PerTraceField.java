package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The start of an item: a component, an element or the PDU, its type name and its kind of value.
 */
public class PerTraceField extends TraceEvent {

    protected String mName;
    protected String mTypeName;
    protected String mKind;

    PerTraceField(String name, String typeName, String kind) {
        mName = name;
        mTypeName = typeName;
        mKind = kind;
    }

    @Override
    public int getEventID() {
        return 5;
    }

    @Override
    public String toString() {
        return (mName == null ? "" : mName + " ") + (mTypeName == null ? "" : mTypeName + " ") + mKind;
    }
}
