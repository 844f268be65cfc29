package com.obvivia.metadata;

/**
 * Decode tag using two maps:
 * <ol>
 * <li> tag to namespace index.
 * <li> (namespace index, ASN.1 component name) to field index.
 * </ol>
 *
 */
public class XQualifiedTagDecoder extends XTagDecoder {

    /**
     * Tag to namespace index map.
     */
    protected XTagDecoderElement[] mElements = null;


    /**
     * Namespace and ASN.1 component name to field index map.
     */
    protected XQualifiedTagDecoderElement[] mNamespaces = null;

    /**
     * Constructor.
     * @param pElement tag to namespace index map
     * @param pNamespaces    namespace and ASN.1 component name to field index map
     */
    public XQualifiedTagDecoder(
        XTagDecoderElement[]          pElement,
        XQualifiedTagDecoderElement[] pNamespaces)
    {
        mElements = pElement;
        mNamespaces = pNamespaces;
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
        // A null element map or null tag gives -1.
        if (mElements != null && pTag != null) {
            for (int i = 0; i < mElements.length;i++) {
                if (pTag.equals(mElements[i].getTag())) {
                    // The element's index selects an entry of mNamespaces and must be within its
                    // bounds.
                    int index = mElements[i].getIndex();
                    // The namespace is compared by identity. On a mismatch the scan continues, so
                    // one tag may be listed once per namespace. For example, "a" mapped to (ns1,
                    // 3) and to (null, 5) gives 5 for a null namespace.
                    if (mNamespaces[index].getNamespace() == pNamespace)
                    {
                        return mNamespaces[index].getIndex();
                    }
                }
            }
        }
        // Returns -1 and never cNAMESPACE_NOT_MATCHED. Inside a segmented decoder this ends the
        // search.
        return -1;
    }
}
