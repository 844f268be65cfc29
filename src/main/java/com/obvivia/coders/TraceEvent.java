package com.obvivia.coders;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base class for all trace events.
 */
public abstract class TraceEvent {

    /* Subclasses call this constructor. */
    protected TraceEvent() {
    }

    /**
     * Return a code indicating the kind of event.
     * @return the event code
     */
    public abstract int getEventID();

    //------------------------------------------------------
    protected static AtomicInteger cSequenceNumber = new AtomicInteger();
}
