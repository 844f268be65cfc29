package com.obvivia.metadata;

/**
 * The PANode containing range of characters that were added to the permitted alphabet.
 */
public class RangePANode extends PANode {
    /**
     * Covers mLower..mUpper inclusive; the offset is the index of mLower.
     */
    protected int mLower;
    protected int mUpper;

    /**
     * @param l left node
     * @param r right node
     * @param o offset
     * @param lwr lower bound
     * @param uppr upper bound
     */
    public RangePANode(PANode l, PANode r, int o, int lwr, int uppr) {
        super(l, r, o);
        mLower = lwr ;
        mUpper = uppr ;
    }

    public int charToIndex(int c) {
        if (mLower <= c && c <= mUpper) {
            // Example: lower 100, offset 10 and c 103 give index 13.
            return this.getOffset() + (c - mLower) ;
        }

        PANode next = (c < mLower) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        return next == null ? -1 : next.charToIndex(c);
    }

    public int indexToChar(int i) {
        int offset = this.getOffset();

        // This node owns indexes offset through offset + (mUpper - mLower). Smaller indexes go
        // left and larger ones go right.
        if (offset <= i && i <= (offset + (mUpper - mLower))) {
            return mLower + (i - offset) ;
        }

        PANode next = (i < offset) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        return next == null ? -1 : next.indexToChar(i);
    }

    public boolean isCharacterValid(int c) {
        if (c >= mLower && c <= mUpper) {
            return true;
        }

        PANode next = (c < mLower) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        return (next == null) ? false : next.isCharacterValid(c);
    }
}
