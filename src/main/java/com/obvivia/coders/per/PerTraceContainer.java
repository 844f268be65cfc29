package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The elements of a SEQUENCE OF or SET OF, or of one fragment of it (numbered from 1; 0 when it is not fragmented).
 */
public class PerTraceContainer extends TraceEvent {

    protected int mCount;
    protected int mFragment;
    protected boolean mExtensible;
    protected boolean mExtended;
    protected boolean mLengthEncoded;

    PerTraceContainer(int count, int fragment, boolean extensible, boolean extended, boolean lengthEncoded) {
        mCount = count;
        mFragment = fragment;
        mExtensible = extensible;
        mExtended = extended;
        mLengthEncoded = lengthEncoded;
    }

    @Override
    public int getEventID() {
        return 3;
    }

    @Override
    public String toString() {
        return "elements " + mCount + (mFragment > 0 ? " fragment " + mFragment : "") + (mExtended ? " extended" : "") + (mLengthEncoded ? " length encoded" : "");
    }
}
