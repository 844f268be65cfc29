package com.obvivia.metadata;

/**
 * Tag decoders.
 * <p>Holder for getting array of tag decoders
 * or single tag decoder.
 *
 */
public class XTagDecoders {

    /**
     * Tag decoders.
     */
    XTagDecoder[] mTagDecoders = null;

    /**
     * Constructor.
     *
     * @param pTagDecoders tag decoders
     */
    public XTagDecoders(XTagDecoder[] pTagDecoders) {
        mTagDecoders = pTagDecoders;
    }

    /**
     * Get number of tag decoders.
     *
     * @return  number of tag decoders
     * @throws com.obvivia.metadata.MetadataException &nbsp;
     */
    public int count()
    throws com.obvivia.metadata.MetadataException
    {
        // A null decoder array counts as zero decoders.
        return (mTagDecoders == null ? 0 : mTagDecoders.length);
    }

    /**
     * Get tag decoder at this index.
     *
     * @param pIndex         index
     * @param pXER_PDU_data  top-most type instance
     *
     * @return tag decoder
     * @throws com.obvivia.metadata.MetadataException &nbsp;
     */
    public XTagDecoder getTagDecoder(int pIndex, Object pXER_PDU_data)
    throws com.obvivia.metadata.MetadataException
    {
        // pIndex must be in [0, count()). The PDU data argument is not used by this
        // implementation.
        return mTagDecoders[pIndex];
    }

    /**
     * Get all tag decoders.
     *
     * @param pXER_PDU_data  top-most type instance
     *
     * @return array of tag decoders
     * @throws com.obvivia.metadata.MetadataException &nbsp;
     */
    protected XTagDecoder[] getTagDecoderArray(Object pXER_PDU_data)
    throws com.obvivia.metadata.MetadataException
    {
        // Returns the stored array itself, which may be null.
        return mTagDecoders;
    }
}
