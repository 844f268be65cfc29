/*
 * A concrete REAL value; the no-argument constructor leaves it at 0.0.
 */
package com.obvivia.asn1;

/**
 * A REAL value.
 */
public class REAL extends AbstractReal {

    public REAL() {
    }

    public REAL(double value) {
        mValue = value;
    }
}
