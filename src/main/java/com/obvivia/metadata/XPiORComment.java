package com.obvivia.metadata;

/**
 * PI or Comment.
 *
 */
public class XPiORComment {

    /**
     * Location before the tag -- "PI" for processing instruction, "comment" - for comment, null = absent
     */
    String mBeforeTag = null;

    /**
     * Value before the tag, null = absent
     */
    String mBeforeValue = null;

    /**
     * Value after the tag, null = absent
     */
    String mAfterValue = null;

    /**
     * Location after the tag -- "PI" for processing instruction, "comment" - for comment, null = absent
     */
    String mAfterTag = null;

    /**
     * Constructor.
     *
     * @param pBT  value for mBeforeTag
     * @param pBV  value for mBeforeValue
     * @param pAV  value for mAfterValue
     * @param pAT  value for mAfterTag
     */
    public XPiORComment(String pBT, String pBV, String pAV, String pAT) {
        // Values are stored exactly as given, and each side is independent. A tag of "PI" or
        // "comment" says where the value goes, and null in any slot means that part is absent.
        mBeforeTag = pBT;
        mBeforeValue = pBV;
        mAfterValue = pAV;
        mAfterTag = pAT;
    }

    /**
     * Get before tag.
     * @return  location before the tag (null/"PI"/"comment").
     */
    public String getPIOrCommentBT() {
        return mBeforeTag;
    }

    /**
     * Get before value.
     * @return  value before the tag
     */
    public String getPIOrCommentBV() {
        return mBeforeValue;
    }

    /**
     * Get after value.
     * @return  value after the tag
     */
    public String getPIOrCommentAV() {
        return mAfterValue;
    }

    /**
     * Get after tag.
     * @return  location after the tag (null/"PI"/"comment")
     */
    public String getPIOrCommentAT() {
        return mAfterTag;
    }
}
