package com.obvivia.metadata;

/**
 * Tag decoder.
 *
 */
public abstract class XTagDecoder {

    /**
     * Get field index.
     *
     * @param pNamespace   namespace
     * @param pTag         tag (it must be ASN.1 component name already)
     * @return the query result or -1 if tag is not used in type instance.
     * The result is not -1 for the type with tag that can be partially contained in type instance
     * but this concrete type instance does not contain such tag.
     */
    public abstract int getFieldIndex(XNamespace pNamespace, String pTag);
}
