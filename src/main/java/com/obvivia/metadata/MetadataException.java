package com.obvivia.metadata;

/**
 * Metadata that is missing or cannot be used.
 */
public class MetadataException extends Exception {

    public MetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}
