package com.obvivia.asn1;

import java.io.IOException;

/**
 * Writes the elements of an ObjectStorage in order.
 */
public abstract class ObjectWriter {

    public abstract void writeObject(AbstractData value) throws IOException;

    public abstract void close() throws IOException;
}
