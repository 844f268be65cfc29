package com.obvivia.metadata;

/**
 * A lower and an upper bound, each of which may be absent (MIN, MAX).
 */
public class Bounds extends AbstractBounds {

    protected Long mLower;
    protected Long mUpper;

    public Bounds(Long lower, Long upper) {
        mLower = lower;
        mUpper = upper;
    }

    public boolean hasLowerBound() {
        return mLower != null;
    }

    public boolean hasUpperBound() {
        return mUpper != null;
    }

    public long getLowerBound() {
        return mLower;
    }

    public long getUpperBound() {
        return mUpper;
    }

    /**
     * @param v the value to be tested
     * @param checkExcludables not used by plain bounds
     * @return true if the value is within the bounds
     */
    public boolean contains(long v, boolean checkExcludables) {
        return (mLower == null || v >= mLower) && (mUpper == null || v <= mUpper);
    }

    /**
     * @return the value itself inside the bounds, else the bound nearest to it
     */
    public long findClosestNumber(long v) {
        if (mLower != null && v < mLower) {
            return mLower;
        }
        if (mUpper != null && v > mUpper) {
            return mUpper;
        }
        return v;
    }
}
