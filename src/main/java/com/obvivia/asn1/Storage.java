package com.obvivia.asn1;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A huge value kept outside the value object, in a temporary file.
 */
public abstract class Storage implements java.io.Serializable {

    protected File mFile;
    /** The number of items written. */
    protected int mSize;

    protected Storage() throws IOException {
        mFile = Files.createTempFile("asn1", ".stg").toFile();
        mFile.deleteOnExit();
    }

    /**
     * Removes the file that holds the value.
     */
    public void deallocate() {
        mFile.delete();
        mSize = 0;
    }
}
