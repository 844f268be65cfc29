package com.obvivia.util;

/**
 * Time text that does not have the ISO 8601 form of its type.
 */
public class BadTimeFormatException extends Exception {

    public BadTimeFormatException(String message) {
        super(message);
    }
}
