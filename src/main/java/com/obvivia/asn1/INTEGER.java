/*
 * Holds an ASN.1 INTEGER in a Java long, so only values within the long range can be held.
 */
package com.obvivia.asn1;

/**
 * An INTEGER value.
 */
public class INTEGER extends AbstractData {

    protected long mValue;

    public INTEGER() {
    }

    public INTEGER(long value) {
        mValue = value;
    }

    public long longValue() {
        return mValue;
    }

    public void setValue(long value) {
        mValue = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        // Uses instanceof, so a subclass can equal a plain INTEGER that holds the same number.
        return other instanceof INTEGER && ((INTEGER) other).mValue == mValue;
    }
}
