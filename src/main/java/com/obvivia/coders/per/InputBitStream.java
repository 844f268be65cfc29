package com.obvivia.coders.per;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Reads bits, most significant first, from an octet stream.
 */
class InputBitStream extends InputStream {

    protected InputStream mIn;
    /** The octet being read and the number of its bits not read yet. */
    protected int mCurrent;
    protected int mLeft;
    protected int mBitsRead;
    /** The start positions of the open bit fields. */
    protected ArrayDeque<Integer> mFields = new ArrayDeque<>();

    InputBitStream(InputStream in) {
        mIn = in;
    }

    /**
     * @return the next octet of the source, or -1 at its end
     */
    protected int nextOctet() throws IOException {
        return mIn.read();
    }

    boolean readBit() throws IOException {
        return readBits(1) != 0;
    }

    /**
     * Reads n bits, n up to 32.
     *
     * @throws EOFException if the encoding ends first
     */
    int readBits(int n) throws IOException {
        int v = 0;
        for (int i = 0; i < n; i++) {
            if (mLeft == 0) {
                int b = nextOctet();
                if (b < 0) {
                    throw new EOFException("the encoding ends too early");
                }
                mCurrent = b;
                mLeft = 8;
            }
            v = (v << 1) | ((mCurrent >> --mLeft) & 1);
        }
        mBitsRead += n;
        return v;
    }

    /**
     * Reads an octet at the bit position.
     *
     * @return the octet, or -1 at the end of the encoding
     */
    @Override
    public int read() throws IOException {
        if (mLeft == 0) {
            int b = nextOctet();
            if (b >= 0) {
                mBitsRead += 8;
            }
            return b;
        }
        return readBits(8);
    }

    /**
     * @return the number of bits up to the next octet boundary
     */
    int padding() {
        return mLeft;
    }

    int bitsRead() {
        return mBitsRead;
    }

    /**
     * Opens a bit field at the current position, or at the next octet boundary when it is aligned.
     *
     * @return its start position in bits
     */
    int beginBitfield(boolean aligned) {
        int start = mBitsRead + (aligned ? mLeft : 0);
        mFields.push(start);
        return start;
    }

    /**
     * @return the length in bits of the bit field that closes
     */
    int endBitfield() {
        return mBitsRead - mFields.pop();
    }
}
