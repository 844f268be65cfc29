/*
 * Keeps an object identifier as raw contents octets and compares two identifiers by exact class
 * and by those octets.
 */
package com.obvivia.asn1;

/**
 * An object identifier held as its X.690 contents octets.
 */
public abstract class AbstractObjectIdentifier extends AbstractData {

    /**
     * Starts empty rather than null, so the getter and the comparison work before setValue is
     * called.
     */
    protected byte[] mValue = new byte[0];

    public byte[] byteArrayValue() {
        return mValue;
    }

    /**
     * The caller's array is kept as given, not copied.
     */
    public void setValue(byte[] value) {
        mValue = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        return other != null && other.getClass() == getClass()
                && java.util.Arrays.equals(((AbstractObjectIdentifier) other).mValue, mValue);
    }
}
