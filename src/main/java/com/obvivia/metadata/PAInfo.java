package com.obvivia.metadata;

/**
 * The permitted alphabet of a known-multiplier character string type, built on a sorted
 * PermittedAlphabet or on a PANode tree. PER codes a character as its index here.
 */
public class PAInfo {

    protected PermittedAlphabet mAlphabet;
    protected PANode mTree;
    protected int mSize;

    public PAInfo(PermittedAlphabet alphabet) {
        mAlphabet = alphabet;
        mSize = alphabet.mAlphabet.length();
    }

    public PAInfo(PANode tree) {
        mTree = tree;
        while (tree.indexToChar(mSize) != -1) {
            mSize++;
        }
    }

    /**
     * @throws IndexOutOfBoundsException if the character is not in the alphabet
     */
    public int charToIndex(int c) {
        int i = mTree != null ? mTree.charToIndex(c) : mAlphabet.indexOf(c);
        if (i < 0) {
            throw new IndexOutOfBoundsException("character " + c + " is not in the permitted alphabet");
        }
        return i;
    }

    /**
     * @throws IndexOutOfBoundsException if the index is outside the alphabet
     */
    public int indexToChar(int i) {
        if (i < 0 || i >= mSize) {
            throw new IndexOutOfBoundsException("index " + i + " is outside the permitted alphabet");
        }
        return mTree != null ? mTree.indexToChar(i) : mAlphabet.charAt(i);
    }

    /**
     * @return the largest character of the alphabet
     */
    public int maxChar() {
        return indexToChar(mSize - 1);
    }

    /**
     * @return the number of bits that hold the largest index
     */
    public int minBits() {
        return 32 - Integer.numberOfLeadingZeros(mSize - 1);
    }
}
