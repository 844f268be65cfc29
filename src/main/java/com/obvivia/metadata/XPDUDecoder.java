package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * XPDU decoder.
 *
 */
public class XPDUDecoder {

    /**
     * Elements of the PDU decoder.
     */
    protected XPDUDecoderElement[] mElements = null;

    /**
     * Constructor with array of PDU decoder elements.
     *
     * @param pElements PDU decoder elements
     */
    public XPDUDecoder(XPDUDecoderElement[] pElements) {
        mElements = pElements;
    }

    /**
     * Get Java class for tag without namespace.
     * If Java class is not found, return null.
     *
     * @param  pTag           tag name
     * @param  pPDUTypeData   for loading class using PDU thread ...
     * @return Java class or null if tag is not found
     * @throws ClassNotFoundException &nbsp;
     */
    public Class getJavaClass(String pTag, Object pPDUTypeData)
        throws ClassNotFoundException
    {
        // A null namespace matches only elements that were built without a namespace.
        return getJavaClass(pTag, pPDUTypeData, null);
    }

    /**
     * Get Java class for tag with certain namespace.
     * If Java class is not found, return null.
     *
     * @param  pTag           tag name
     * @param  pPDUTypeData   for loading class using PDU thread ...
     * @param  pNamespace     namespace for the tag or null for no namespace
     * @return Java class or null if tag is not found
     * @throws ClassNotFoundException &nbsp;
     */
    public Class getJavaClass(
        String     pTag,
        Object     pPDUTypeData,
        XNamespace pNamespace)
        throws ClassNotFoundException
    {
        // Linear scan in which the first match wins. mElements must be non-null.
        for (int i = 0; i < mElements.length;i++) {
            // The tag is compared by equals but the namespace by identity. The caller must pass
            // the same XNamespace instance the element holds, and null matches only elements
            // without a namespace.
            if (mElements[i].getTag().equals(pTag) &&
                mElements[i].getNamespace() == pNamespace)
            {
                // The class is loaded on the first lookup for this element and cached after that.
                return mElements[i].getJavaClass(pPDUTypeData);
            }
        }

        // An unknown tag, or a known tag in another namespace, gives null and no exception.
        return null;
    }

    /**
     * Get Java Class name for tag with no namespace.
     * If Java class name is not found, return null.
     *
     * @param  pTag   Tag
     * @return Java Class name
     */
    public String getClassName(String pTag) {
        // Looks up only elements that have no namespace.
        return getClassName(pTag, null);
    }

    /**
     * Get Java Class name for tag in namespace.
     * If Java class name is not found, return null.
     *
     * @param  pTag   Tag
     * @return Java Class name
     */
    public String getClassName(String pTag, XNamespace pNamespace) {
        // Uses the same first-match rule as getJavaClass, with the namespace compared by identity.
        for (int i = 0; i < mElements.length;i++) {
            if (mElements[i].getTag().equals(pTag) &&
                mElements[i].getNamespace() == pNamespace)
            {
                return mElements[i].getName();
            }
        }
        return null;
    }

    /**
     * Create ASN.1 descriptor instance for Java class
     * with interface TypeInfoAccess that has name corresponding to tag
     * and interface TypeInfoBuilder that can build ASN.1 descriptor instance
     * for this class.
     *
     * @param  pTag   Tag
     * @param  pPDUTypeData   information about PDU type
     * @return ASN.1 descriptor instance
     * @throws InstantiationException &nbsp;, IllegalAccessException &nbsp;, ClassNotFoundException &nbsp; &nbsp; &nbsp;
     */
    public AbstractData createInstance(String pTag, Object pPDUTypeData)
    throws com.obvivia.metadata.MetadataException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        return createInstance(pTag, pPDUTypeData, null);
    }

    /**
     * Create ASN.1 descriptor instance for Java class
     * with interface TypeInfoAccess that has name corresponding to tag
     * and interface TypeInfoBuilder that can build ASN.1 descriptor instance
     * for this class.
     *
     * @param  pTag   Tag
     * @param  pPDUTypeData   information about PDU type
     * @param  pNamespace     namespace or null for no namespace
     * @return ASN.1 descriptor instance
     */
    public AbstractData createInstance(
        String pTag,
        Object pPDUTypeData,
        XNamespace pNamespace)
    throws com.obvivia.metadata.MetadataException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // Resolves the tag to a class name first, then builds the instance through
        // TypeInfo.forName with the same PDU type data.
        String className = getClassName(pTag, pNamespace);
        if (className != null) {
            return
                TypeInfo.forName(className, pPDUTypeData).
                    createInstance(pPDUTypeData);
        }
        // An unknown tag gives null and no exception.
        return null;
    }
}
