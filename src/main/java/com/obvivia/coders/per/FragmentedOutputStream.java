package com.obvivia.coders.per;

import com.obvivia.coders.EncoderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Holds what is written to it until complete() writes it to the outer stream as an octet string
 * with its length, in fragments.
 */
class FragmentedOutputStream extends OutputBitStream {

    protected PerCoder mCoder;
    protected OutputBitStream mOuter;

    FragmentedOutputStream(PerCoder coder, OutputBitStream outer) {
        super(new ByteArrayOutputStream());
        mCoder = coder;
        mOuter = outer;
    }

    /**
     * Writes what is held, padded to whole octets, to the outer stream and empties this one.
     *
     * @return the number of bits written to the outer stream
     */
    int complete() throws IOException, EncoderException {
        flush();
        ByteArrayOutputStream held = (ByteArrayOutputStream) mOut;
        int bits = PerByteArray.encodeByteArray(held.toByteArray(), mCoder, mOuter, false);
        held.reset();
        mBitsWritten = 0;
        return bits;
    }
}
