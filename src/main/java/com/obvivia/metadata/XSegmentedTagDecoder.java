package com.obvivia.metadata;

/**
 * Segmented tag decoder:
 * it has other tag decoder and delegates request for field index
 * to other tag decoders until it find field index or return
 * other field index.
 *
 */
public class XSegmentedTagDecoder extends XTagDecoder {

    /**
     * Case when segment "knows nothing" about namespace.
     */
    static final int cNAMESPACE_NOT_MATCHED = -2;

    /**
     * Segments.
     */
    protected XTagDecoder[] mSegments = null;

    /**
     * Other field index (0 index = any value) or -1 for "anything else".
     */
    protected int mOther = -1;

    /**
     * Constructor.
     *
     * @param pSegments     segments
     */
    public XSegmentedTagDecoder(XTagDecoder[] pSegments) {
        mSegments = pSegments;
    }

    /**
     * Constructor.
     *
     * @param pSegments     segments
     * @param pOther      other field index (0 index = any value) or -1 in case if tags not supported by decoder
     */
    public XSegmentedTagDecoder(XTagDecoder[] pSegments, int pOther) {
        mSegments = pSegments;
        mOther = pOther;
    }

    /**
     * Get field index.
     *
     * @param pNamespace   namespace
     * @param pTag         tag (it must be ASN.1 component name already)
     * @return the query result or -1 if tag is not used in type instance.
     * The result is not -1 for the type with tag that can be partially contained in type instance
     * but this concrete type instance does not contain such tag.
     */
    public int getFieldIndex(XNamespace pNamespace, String pTag) {
        // Starts at "not matched", so a null or empty segment array falls through to mOther.
        int fieldIndex = cNAMESPACE_NOT_MATCHED;
        if (mSegments != null) {
            for (int i = 0; i < mSegments.length;i++) {
                fieldIndex = mSegments[i].getFieldIndex(pNamespace, pTag);
                // Only -2 passes the query on to the next segment. Any other result, including -1,
                // is final, which makes segment order significant.
                if (fieldIndex != cNAMESPACE_NOT_MATCHED) {
                    return fieldIndex;
                }
            }
        }
        // Reached when no segment claims the namespace. For example, with segments for namespaces
        // A and B, a query in namespace C gets mOther, which is -1 unless set by the two-argument
        // constructor.
        return mOther;
    }
}
