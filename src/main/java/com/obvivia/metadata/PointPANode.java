/*
 * A binary-search-tree node for a single permitted character. mPoint is the character and the
 * node's offset is its index. Character lookups compare against mPoint and index lookups compare
 * against the offset, going into the left subtree for smaller values and the right subtree for
 * larger ones. The search stops at a match, or at a missing subtree, which gives -1 or false.
 */
package com.obvivia.metadata;

/**
 * The PANode containing one character (point node).
 */
public class PointPANode  extends PANode {
    protected int mPoint;

    /**
     * @param l left node
     * @param r right node
     * @param o offset
     * @param p point
     */
    public PointPANode(PANode l, PANode r, int o, int p) {
        super(l, r, o);
        mPoint = p;
    }

    public int charToIndex(int c) {
        if (c == mPoint) {
            return this.getOffset();
        }

        PANode next = (c < mPoint) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        // Example: with mPoint 'M' and offset 5, charToIndex('M') returns 5, and 'A' is passed on
        // to the left subtree.
        return next == null ? -1 : next.charToIndex(c);
    }

    public int indexToChar(int i) {
        int offset = this.getOffset();

        if (i == offset) {
            return mPoint;
        }

        PANode next = (i < offset) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        return next == null ? -1 : next.indexToChar(i);
    }

    public boolean isCharacterValid(int c) {
        if (c == mPoint) {
            return true;
        }
        PANode next = (c < mPoint) ? 
                this.getLeftSubtree() : this.getRightSubtree();
            
        return (next == null) ? false : next.isCharacterValid(c);
    }
}
