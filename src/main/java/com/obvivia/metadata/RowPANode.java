/*
 * A tree node holding several separate permitted characters in mRow, whose indices run
 * consecutively from the node's offset. Character lookups need a non-empty row in ascending order,
 * because only the first and last entries bound the node's span. Inside that span the row is
 * scanned linearly, and outside it the search moves to the left or right subtree.
 */
package com.obvivia.metadata;

/**
 * The PANode containing several separate characters.
 */
public class RowPANode extends PANode {
    protected int[] mRow;

    /**
     * @param l left node
     * @param r right node
     * @param o offset
     * @param row row 
     */
    public RowPANode(PANode l, PANode r, int o, int[] row) {
        super(l, r, o);
        mRow = row;
    }

    public int charToIndex(int c) {
        int len = mRow.length;

        // A character that lies within the row's span but is not in the row gets -1 here, and the
        // subtrees are never checked.
        if (mRow[0] <= c && c <= mRow[len - 1]) {
            for(int i = 0 ; i < len ; i++) {
                if ( c == mRow[i] ) {
                    return this.getOffset() + i;
                }
            }
            return -1;
        }

        PANode next = (c < mRow[0]) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        return next == null ? -1 : next.charToIndex(c);
    }

    public int indexToChar(int i) {
        int offset = this.getOffset();
        int len = mRow.length;

        if (offset <= i && i <= (offset + len - 1)) {
            // Example: with offset 10 and row {'a','c','f'}, index 12 maps to mRow[2], which is
            // 'f', and index 13 goes to the right subtree.
            return mRow[i-offset] ;
        }

        PANode next = (i < offset) ? 
                this.getLeftSubtree() : this.getRightSubtree();

        return next == null ? -1 : next.indexToChar(i);
    }

    public boolean isCharacterValid(int c) {
        int len = mRow.length;
        if (mRow[0] <= c && c <= mRow[len - 1]) {
            for(int i = 0 ; i < len ; i++) {
                if (c == mRow[i]) {
                    return true;
                }
            }
            // Same rule as charToIndex: a gap inside the span is invalid without looking at the
            // subtrees.
            return false;
        }
        PANode next = (c < mRow[0]) ?
                this.getLeftSubtree() : this.getRightSubtree();

        return (next == null) ? false : next.isCharacterValid(c);
    }
}
