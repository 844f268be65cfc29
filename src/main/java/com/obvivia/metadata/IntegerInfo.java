package com.obvivia.metadata;

/**
 * The IntegerInfo class describes an INTEGER type and the bounds of its PER-visible value
 * constraint.
 */
public class IntegerInfo extends TypeInfo {

    protected Bounds mBounds;

    /**
     * @param b the value bounds, or null when the type is not bounded
     */
    public IntegerInfo(Tags t, QName u, QName n, int f, Constraints c, Bounds b) {
        super(t, u, n, f, c);
        mBounds = b;
    }

    public boolean isBounded() {
        return mBounds != null;
    }

    public Bounds getBounds() {
        return mBounds;
    }
}
