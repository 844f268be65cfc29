package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The size in bits of a value, or of one fragment of it (numbered from 1; 0 when it is not fragmented).
 */
public class PerTracePrimitive extends TraceEvent {

    protected long mBits;
    protected int mFragment;
    protected boolean mExtensible;
    protected boolean mExtended;
    protected boolean mLengthEncoded;

    PerTracePrimitive(long bits, int fragment, boolean extensible, boolean extended, boolean lengthEncoded) {
        mBits = bits;
        mFragment = fragment;
        mExtensible = extensible;
        mExtended = extended;
        mLengthEncoded = lengthEncoded;
    }

    @Override
    public int getEventID() {
        return 6;
    }

    @Override
    public String toString() {
        return "bits " + mBits + (mFragment > 0 ? " fragment " + mFragment : "") + (mExtended ? " extended" : "") + (mLengthEncoded ? " length encoded" : "");
    }
}
