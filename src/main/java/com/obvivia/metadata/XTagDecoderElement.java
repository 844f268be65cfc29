package com.obvivia.metadata;

/**
 * Tag XER decoder element: doublet (tag, field index).
 *
 */
public class XTagDecoderElement {

    /**
     * Tag.
     */
    protected String mTag = null;

    /**
     * Field index.
     */
    protected int mFieldIndex = -1;


    /**
     * Constructor.
     *
     * @param pTag      tag
     * @param pIndex    field index
     */
    public XTagDecoderElement(String pTag, int pIndex) {
        // Decoders compare the tag with String.equals and return the index unchanged.
        mTag = pTag;
        mFieldIndex = pIndex;
    }

    /**
     * Get tag.
     *
     * @return  tag
     */
    public String getTag() {
        return mTag;
    }

    /**
     * Get field index.
     *
     * @return  field index
     */
    public int getIndex() {
        return mFieldIndex;
    }
}
