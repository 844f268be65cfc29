package com.obvivia.util;

/**
 * A time component outside its range.
 */
public class BadTimeValueException extends Exception {

    public BadTimeValueException(String message) {
        super(message);
    }
}
