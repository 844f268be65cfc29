/*
 * Wraps an XerReader so that the bytes read through it can be recovered later as one array. If the
 * underlying InputStream supports mark, it is marked at construction and on reset(), and mCount
 * tracks the bytes consumed. getSavedBytes then rewinds the stream and rereads that many bytes.
 * Otherwise each byte read is copied into an in-memory buffer, and that buffer is returned
 * directly. reset() starts a new capture window.
 */
package com.obvivia.coders.xer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class OpenTypeDecoderStream extends XerReader {
    protected XerReader  mStream;
    protected ByteArrayOutputStream mBuf;
    boolean markNotSupported;
    int mCount;

    public OpenTypeDecoderStream(XerReader in) {
        // The superclass gets no stream; every read is forwarded to mStream instead.
        super(null);
        mStream = in;
        // A null inner InputStream also selects buffering, so mark and reset are only ever called
        // on a non-null mStream.mIn.
        markNotSupported = mStream.mIn == null || 
            !mStream.mIn.markSupported();
        if (markNotSupported)
            mBuf = new ByteArrayOutputStream();
        else
            mStream.mIn.mark(Integer.MAX_VALUE);
        mCount = 0;
    }

    public int read() throws java.io.IOException {
        int val = mStream.read();
        if (val == -1)
            return val;
        if (markNotSupported)
            mBuf.write(val);
        mCount++;
        return val;
    }

    public int read(byte[] buf, int off, int count) throws java.io.IOException {
        int l = mStream.read(buf, off, count);
        if (l == -1)
            return l;
        if (markNotSupported)
            mBuf.write(buf, off, l);
        mCount += l;
        return l;
    }
    
    public long skip(long count) throws java.io.IOException {
        long l;
        if (markNotSupported) {
            byte buf[] = new byte[(int)count];
            l = mStream.read(buf);
            if (l == -1)
                return 0;
            mBuf.write(buf, 0, (int)l);
            return l;
        }
        else {
            l = mStream.skip(count);
            mCount += l;
            return l;
        }
    }

    public void setMark() {
    }

    public byte[] getSavedBytes() throws java.io.IOException {
        if (markNotSupported)
            return mBuf.toByteArray();

        int len = mCount;
        byte buf[] = new byte[len];

        // Rewinds to the mark set in the constructor or by the last reset(), so the reads below
        // see exactly the mCount bytes consumed since then and leave the stream where it was
        // before this call.
        mStream.mIn.reset();

        int off = 0;
        // A read may return fewer bytes than asked for; with mCount 10 and reads of 6 then 4, off
        // goes from 0 to 6 and the second read fills the rest.
        while (len > 0) {
            int l = mStream.read(buf, off, len);
            if (l == len)
                break;
            else if (l == -1)
                throw new java.io.EOFException("Unexpected EOF when getting saved bytes");
            len -= l;
            off += l;
        }
        return buf;
    }

    public void reset() {
        if (markNotSupported)
            mBuf.reset();
        else {
            mStream.mIn.mark(Integer.MAX_VALUE);
            mCount = 0;
        }
    }

    public InputStream getStream() {
        return mStream;
    }
}
