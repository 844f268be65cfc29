package com.obvivia.coders.per;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bits, most significant first, to an octet stream.
 */
class OutputBitStream extends OutputStream {

    protected OutputStream mOut;
    /** The bits of the octet being filled, and their number. */
    protected int mCurrent;
    protected int mUsed;
    protected long mBitsWritten;

    OutputBitStream(OutputStream out) {
        mOut = out;
    }

    void writeBit(boolean bit) throws IOException {
        writeBits(bit ? 1 : 0, 1);
    }

    /**
     * Writes the low n bits of value, n up to 32.
     */
    void writeBits(int value, int n) throws IOException {
        for (int i = n - 1; i >= 0; i--) {
            mCurrent = (mCurrent << 1) | ((value >>> i) & 1);
            if (++mUsed == 8) {
                mOut.write(mCurrent);
                mCurrent = 0;
                mUsed = 0;
            }
        }
        mBitsWritten += n;
    }

    /**
     * Writes an octet at the bit position.
     */
    @Override
    public void write(int b) throws IOException {
        writeBits(b & 0xFF, 8);
    }

    /**
     * @return the number of bits up to the next octet boundary
     */
    int padding() {
        return (8 - mUsed) & 7;
    }

    long bitsWritten() {
        return mBitsWritten;
    }

    /**
     * Completes the last octet with zero bits and flushes the stream; no bits follow.
     */
    @Override
    public void flush() throws IOException {
        writeBits(0, padding());
        mOut.flush();
    }
}
