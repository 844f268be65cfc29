/*
 * Wraps a Java boolean as an ASN.1 BOOLEAN value.
 */
package com.obvivia.asn1;

/**
 * A BOOLEAN value.
 */
public class BOOLEAN extends AbstractData {

    protected boolean mValue;

    /**
     * The value stays false.
     */
    public BOOLEAN() {
    }

    public BOOLEAN(boolean value) {
        mValue = value;
    }

    public boolean booleanValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        // Uses instanceof, so a subclass such as Flag equals a plain BOOLEAN that holds the same
        // value.
        return other instanceof BOOLEAN && ((BOOLEAN) other).mValue == mValue;
    }
}
