package com.obvivia.coders.per;

import com.obvivia.coders.DecoderException;

import java.io.IOException;

/**
 * Reads the octets of an octet string with its length, in fragments, from the outer stream as they
 * are asked for; -1 at its end.
 */
class FragmentedInputStream extends InputBitStream {

    protected PerCoder mCoder;
    protected InputBitStream mOuter;
    /** The octets of the current fragment not read yet, its length, and whether it has a next one. */
    protected int mOctetsLeft;
    protected int mFragment = -1;
    protected boolean mMore;

    FragmentedInputStream(PerCoder coder, InputBitStream outer) {
        super(null);
        mCoder = coder;
        mOuter = outer;
    }

    @Override
    protected int nextOctet() throws IOException {
        while (mOctetsLeft == 0) {
            if (mFragment >= 0 && !mMore) {
                return -1;
            }
            try {
                mOctetsLeft = mCoder.decodeLengthDeterminant(mOuter, mFragment);
            } catch (DecoderException e) {
                throw new IOException(e.getMessage(), e);
            }
            mFragment = mOctetsLeft;
            mMore = mCoder.moreFragments();
        }
        mOctetsLeft--;
        return mOuter.readBits(8);
    }

    /**
     * Skips what is left of the octet string, so that the next read starts a new one.
     *
     * @return the number of bits that were left unread
     */
    int complete() throws IOException {
        int bits = mLeft;
        while (nextOctet() >= 0) {
            bits += 8;
        }
        mLeft = 0;
        mFragment = -1;
        mMore = false;
        return bits;
    }

    /**
     * Counts the positions of the wrapped value from its start in the outer stream.
     */
    void enablePositions(int start) {
        mBitsRead = start;
    }
}
