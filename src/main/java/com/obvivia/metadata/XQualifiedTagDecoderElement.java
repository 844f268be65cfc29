package com.obvivia.metadata;

/**
 * Element of array with pairs (namespace, tag) mapped to field indices.
 *
 */
public class XQualifiedTagDecoderElement {

    /**
     * Namespace.
     */
    protected XNamespace mNamespace = null;

    /**
     * Field index.
     */
    protected int mFieldIndex = -1;

    /**
     * Constructor.
     *
     * @param pNamespace   namespace
     * @param pIndex       field index
     */
    public XQualifiedTagDecoderElement(
        XNamespace pNamespace,
        int        pIndex)
    {
        // The namespace may be null for no namespace. Lookups compare it by identity.
        mNamespace = pNamespace;
        // This index is returned unchanged as the field index.
        mFieldIndex = pIndex;
    }

    /**
     * Get namespace.
     *
     * @return  namespace
     */
    public XNamespace getNamespace() {
        return mNamespace;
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
