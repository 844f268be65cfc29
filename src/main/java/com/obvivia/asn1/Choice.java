/*
 * Holds a CHOICE value as the flag of the chosen alternative together with that alternative's
 * value, and compares both.
 */
package com.obvivia.asn1;

/**
 * A CHOICE value: the chosen alternative and its value.
 */
public abstract class Choice extends AbstractData {

    protected int mChosenFlag;
    protected AbstractData mChosenValue;

    public void setChosenFlag(int flag) {
        mChosenFlag = flag;
    }

    public void setChosenValue(AbstractData value) {
        mChosenValue = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Choice o = (Choice) other;
        // Two values are equal only with the same class, the same flag and equal chosen values;
        // two null values count as equal.
        return o.mChosenFlag == mChosenFlag
                && (mChosenValue == null ? o.mChosenValue == null : mChosenValue.abstractEqualTo(o.mChosenValue));
    }
}
