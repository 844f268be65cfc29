/*
 * NULL carries no data, so any two NULL instances are equal.
 */
package com.obvivia.asn1;

/**
 * The NULL value.
 */
public class NULL extends AbstractData {

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        return other instanceof NULL;
    }
}
