package com.obvivia.asn1;

import java.io.IOException;

/**
 * Reads the elements of an ObjectStorage in order.
 */
public abstract class ObjectReader {

    /**
     * @return the next element, or null after the last one
     */
    public abstract AbstractData readObject() throws IOException;

    public abstract void close() throws IOException;
}
