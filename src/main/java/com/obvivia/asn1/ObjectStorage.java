/*
 * Stores the elements of a huge SEQUENCE OF or SET OF in Storage's temporary file as a run of
 * records. Each record is a four-octet length followed by one element written with Java
 * serialization. getWriter adds records and counts them in mSize, restarting the count when not
 * appending. getReader walks the records in order and returns null at the end. Each element gets
 * its own ObjectOutputStream, so records can be read back one at a time without a shared stream
 * header.
 */
package com.obvivia.asn1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The elements of a huge SEQUENCE OF or SET OF: each one serialized on its own, behind its length.
 */
public class ObjectStorage extends Storage {

    public ObjectStorage() throws IOException {
    }

    public ObjectReader getReader() throws IOException {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)));
        return new ObjectReader() {
            @Override
            public AbstractData readObject() throws IOException {
                // The end of data is found with available() on the buffered file stream; when no
                // octets remain, the method returns null rather than throwing.
                if (in.available() == 0) {
                    return null;
                }
                // The length prefix is a big-endian int written by writeInt; readFully throws
                // EOFException if the record is shorter than that.
                byte[] blob = new byte[in.readInt()];
                in.readFully(blob);
                try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(blob))) {
                    return (AbstractData) ois.readObject();
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }

    /**
     * @param append true to add to the elements already held
     */
    public ObjectWriter getWriter(boolean append) throws IOException {
        // Without append the file is truncated, so the element count restarts at zero.
        final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mFile, append)));
        if (!append) {
            mSize = 0;
        }
        return new ObjectWriter() {
            @Override
            public void writeObject(AbstractData value) throws IOException {
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                // Closing the object stream before measuring flushes it, so blob.size() covers the
                // whole element.
                try (ObjectOutputStream oos = new ObjectOutputStream(blob)) {
                    oos.writeObject(value);
                }
                out.writeInt(blob.size());
                blob.writeTo(out);
                // Counts elements, not octets; HugeContainer.getSize reports this number.
                mSize++;
            }

            @Override
            public void close() throws IOException {
                out.close();
            }
        };
    }
}
