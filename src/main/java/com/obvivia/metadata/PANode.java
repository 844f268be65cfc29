package com.obvivia.metadata;

/**
 * A node of a permitted alphabet tree. Its offset is the index, in the alphabet, of its first
 * character; characters below the node are in the left subtree and those above in the right one.
 */
public abstract class PANode {

    protected PANode mLeft;
    protected PANode mRight;
    protected int mOffset;

    public PANode(PANode left, PANode right, int offset) {
        mLeft = left;
        mRight = right;
        mOffset = offset;
    }

    public int getOffset() {
        return mOffset;
    }

    public PANode getLeftSubtree() {
        return mLeft;
    }

    public PANode getRightSubtree() {
        return mRight;
    }

    /** @return the index of the character, or -1 */
    public abstract int charToIndex(int c);

    /** @return the character of the index, or -1 */
    public abstract int indexToChar(int i);

    public abstract boolean isCharacterValid(int c);
}
