package com.obvivia.metadata;

/**
 * XER data for checking conflicting tags in use union definition.
 *
 */
public class XUnionData {

    /**
     * Indices of conflicting tags.
     */
    int[] mList = null;

    /**
     * Constructor.
     * @param ptagList list of conflicting tag indices.
     */
    public XUnionData(int[] ptagList) {
        mList = ptagList;
    }

    /**
     * Get the tag list.
     * @return The tag list.
     */
    public int[] getList() {
        return this.mList;
    }

    /**
     * Determine if a given tag is in the conflict list.
     * @param pTagIndex The tag to check for.
     * @return true If a tag is in this conflict list.
     */
    public boolean isConflict(int pTagIndex) {

        // Linear scan, so duplicates are harmless. mList must be non-null, and an empty list never
        // reports a conflict.
        for (int i = 0; i < mList.length; i++) {

            if (mList[i] == pTagIndex) {

                return true;
            }
        }

        /*
         * No conflict
         */

        return false;
    }


}
