/*
 * Stores the chars of a huge string in the temporary file that Storage creates, two octets per
 * char with the high octet first. getWriter writes chars and counts them in mSize; the count
 * restarts unless appending. getReader rebuilds chars from octet pairs. The reader and writer each
 * open their own stream on the file, so data must be flushed or closed before it can be read back.
 */
package com.obvivia.asn1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * The characters of a huge string, two octets a char.
 */
public class CharStorage extends Storage {

    public CharStorage() throws IOException {
    }

    public Reader getReader() throws IOException {
        final InputStream in = new BufferedInputStream(new FileInputStream(mFile));
        return new Reader() {
            @Override
            public int read(char[] buf, int off, int len) throws IOException {
                for (int i = 0; i < len; i++) {
                    // A missing high octet ends the read: the method returns -1 only if nothing
                    // was read in this call, otherwise the count so far.
                    int hi = in.read();
                    if (hi < 0) {
                        return i == 0 ? -1 : i;
                    }
                    // Joins the two octets into one char; for example 0x00 and 0x41 give 'A'.
                    buf[off + i] = (char) (hi << 8 | in.read());
                }
                return len;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }

    /**
     * @param append true to add to the characters already held
     */
    public Writer getWriter(boolean append) throws IOException {
        final OutputStream out = new BufferedOutputStream(new FileOutputStream(mFile, append));
        if (!append) {
            // Opening without append truncates the file, so the count restarts at zero to match.
            mSize = 0;
        }
        return new Writer() {
            @Override
            public void write(char[] buf, int off, int len) throws IOException {
                for (int i = 0; i < len; i++) {
                    // Writes the high octet first; write(int) keeps only the low eight bits, so
                    // each call writes one octet.
                    out.write(buf[off + i] >> 8);
                    out.write(buf[off + i]);
                }
                // mSize counts chars, not octets.
                mSize += len;
            }

            @Override
            public void flush() throws IOException {
                out.flush();
            }

            @Override
            public void close() throws IOException {
                out.close();
            }
        };
    }
}
