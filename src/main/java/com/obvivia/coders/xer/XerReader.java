package com.obvivia.coders.xer;

import com.obvivia.util.UTF8Reader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the octets of an XER encoding and its characters, UTF-8 decoded.
 */
public class XerReader extends InputStream {

    protected InputStream mIn;

    public XerReader(InputStream in) {
        mIn = in;
    }

    @Override
    public int read() throws IOException {
        return mIn.read();
    }

    @Override
    public int read(byte[] buf, int off, int count) throws IOException {
        return mIn.read(buf, off, count);
    }

    @Override
    public long skip(long count) throws IOException {
        return mIn.skip(count);
    }

    /**
     * @return the next character
     * @throws EOFException at the end of the input
     */
    public int getChar() throws IOException {
        int ch = UTF8Reader.readChar(this);
        if (ch < 0) {
            throw new EOFException("the XER encoding ends too early");
        }
        return ch;
    }
}
