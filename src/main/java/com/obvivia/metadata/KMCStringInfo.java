package com.obvivia.metadata;

/**
 * The KMCStringInfo class describes a known-multiplier character string type: the bounds of its
 * size constraint and its permitted alphabet.
 */
public class KMCStringInfo extends TypeInfo {

    protected Bounds mBounds;
    protected PAInfo mPAInfo;

    /**
     * @param b the size bounds, or null when the type is not bounded
     * @param pa the permitted alphabet
     */
    public KMCStringInfo(Tags t, QName u, QName n, int f, Constraints c, Bounds b, PAInfo pa) {
        super(t, u, n, f, c);
        mBounds = b;
        mPAInfo = pa;
    }

    public boolean isBounded() {
        return mBounds != null;
    }

    public Bounds getBounds() {
        return mBounds;
    }

    public PAInfo getPAInfo() {
        return mPAInfo;
    }
}
