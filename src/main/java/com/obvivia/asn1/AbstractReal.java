package com.obvivia.asn1;

/**
 * A REAL value held as a double.
 */
public abstract class AbstractReal extends AbstractData {

    protected double mValue;

    public double doubleValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    /**
     * @return the value as decimal text, for example "1.5" or "1.0E20"
     */
    public String decimalValue() {
        return Double.toString(mValue);
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        // Bit patterns are compared, so -0.0 differs from 0.0 and NaN equals NaN.
        return other instanceof AbstractReal && Double.doubleToLongBits(((AbstractReal) other).mValue)
                == Double.doubleToLongBits(mValue);
    }
}
