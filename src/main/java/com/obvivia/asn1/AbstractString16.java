/*
 * Base class for character strings stored as a char array. It gives the size, single chars, a
 * String form, and equality by exact class and content.
 */
package com.obvivia.asn1;

/**
 * A character string whose characters are held as 16-bit chars.
 */
public abstract class AbstractString16 extends AbstractData {

    /**
     * Empty by default, so getSize returns 0 and stringValue returns "" until setValue is called.
     */
    protected char[] mValue = new char[0];

    public int getSize() {
        return mValue.length;
    }

    public char getChar(int index) {
        return mValue[index];
    }

    public String stringValue() {
        return new String(mValue);
    }

    public void setValue(char[] value) {
        mValue = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        // The classes must match exactly, so a GeneralString never equals a GraphicString that
        // holds the same chars.
        return other != null && other.getClass() == getClass()
                && java.util.Arrays.equals(((AbstractString16) other).mValue, mValue);
    }
}
