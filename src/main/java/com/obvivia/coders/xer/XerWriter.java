package com.obvivia.coders.xer;

import com.obvivia.util.UTF8Writer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the tags and the text of an XER encoding, UTF-8 encoded. The '>' of a start-tag waits
 * for what follows it, so that flushStartTag() sees where the element's contents begin.
 */
public class XerWriter {

    protected OutputStream mSink;
    /** The octets held, not yet in mSink. */
    protected byte[] mOctets = new byte[4096];
    protected int mBufPos;
    protected boolean mStartTagPending;

    public XerWriter(OutputStream sink) {
        mSink = sink;
    }

    public void write(char ch) throws IOException {
        write((int) ch);
    }

    public void write(String text) throws IOException {
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            write(text.codePointAt(i));
        }
    }

    private void write(int ch) throws IOException {
        if (mStartTagPending) {
            flushStartTag();
        }
        if (mBufPos + 6 > mOctets.length) {
            drain();
        }
        mBufPos += UTF8Writer.writeChar(ch, mBufPos, mOctets);
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        if (mStartTagPending) {
            flushStartTag();
        }
        drain();
        mSink.write(buf, off, len);
    }

    public void startTag(String name) throws IOException {
        write('<');
        write(name);
        mStartTagPending = true;
    }

    /** Writes the '>' that a start-tag waits for. */
    public void flushStartTag() throws IOException {
        mStartTagPending = false;
        write('>');
    }

    public void endTag(String name) throws IOException {
        write("</");
        write(name);
        write('>');
    }

    public void emptyElement(String name) throws IOException {
        write('<');
        write(name);
        write("/>");
    }

    private void drain() throws IOException {
        mSink.write(mOctets, 0, mBufPos);
        mBufPos = 0;
    }

    public void flush() throws IOException {
        if (mStartTagPending) {
            flushStartTag();
        }
        drain();
        mSink.flush();
    }
}
