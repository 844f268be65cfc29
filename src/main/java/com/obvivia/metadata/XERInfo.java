package com.obvivia.metadata;

/**
 * XER specific information for choice types:
 * PDU decoder information;
 * map of namespace prefixes to full namespaces.
 */
public class XERInfo {

    /**
     * PDU decoder instance.
     */
    protected XPDUDecoder mXPDUDecoder = null;

    /**
     * List of namespaces listed in metadata xer-namespaces modifier.
     */
    protected XNamespace[] mNamespaces = null;

    /**
     * The XER namespace specified for X.693 control attributes (xer:*)
     */
    protected XNamespace mControlNS = null;

    /**
     * PDU decoder instance for X.693 EXER tags
     */
    protected XPDUDecoder mEXerPDUDecoder = null;

    /**
     * <p>Constructor with PDU Decoder parameters.
     *
     * @param pXPDUDecoder */
    public XERInfo(XPDUDecoder pXPDUDecoder) {
        // Delegates to the four-argument constructor with everything but the PDU decoder left
        // null, so the getters report no namespaces, no control namespace and no EXER decoder.
        this(pXPDUDecoder, null, null, null);
    }

    /**
     * <p>Constructor with PDU Decoder parameters.
     *
     * @param pXPDUDecoder
     * @param pInfo */
    public XERInfo(XPDUDecoder pXPDUDecoder, XNamespace[] pInfo) {
        // Only the PDU decoder and the namespaces are taken from the arguments. The control
        // namespace and the EXER decoder are set to null.
        mXPDUDecoder = pXPDUDecoder;
        mNamespaces = pInfo;
        mControlNS = null;
        mEXerPDUDecoder = null;
    }

    /**
     * This constructor is used when X.693 control attributes are used.
     *
     * @param pXPDUDecoder  the PDU decoder
     * @param pNamespaces   the namespaces referenced in the module
     * @param pControlNS    the XER namespace specified for X.693 control attributes
     */
    public XERInfo(XPDUDecoder pXPDUDecoder, XNamespace[]  pNamespaces, XNamespace pControlNS) {
        // Same as the two-argument form, plus the control namespace. The EXER decoder stays null.
        mXPDUDecoder = pXPDUDecoder;
        mNamespaces = pNamespaces;
        mControlNS = pControlNS;
        mEXerPDUDecoder = null;
    }

    /**
     * <p>Constructor with PDU Decoder parameters for X.693 control attributes
     *
     * @param pXPDUDecoder        - XER PDU Decoder
     * @param pNamespaces         - Array of namespaces in use by the type
     * @param pControlNS          - Namespace for X.693 control attributes
     * @param pEXerPDUDecoder     - PDU Decoder for dealing with EXER tags */
    public XERInfo(
        XPDUDecoder pXPDUDecoder,
        XNamespace[] pNamespaces,
        XNamespace pControlNS,
        XPDUDecoder pEXerPDUDecoder)
    {
        mXPDUDecoder = pXPDUDecoder;
        mNamespaces = pNamespaces;
        mControlNS = pControlNS;
        mEXerPDUDecoder = pEXerPDUDecoder;
    }

    /**
     * Get the PDU decoder.
     *
     * @return  PDU decoder or null if PDU is not last choice type.
     */
    public XPDUDecoder getPDUDecoder() {
        return mXPDUDecoder;
    }

    /**
     * Get namespaces.
     *
     * @return  namespaces or null if xer-namespace modifier is not specified
     *          or this is not PDU.
     */
    public XNamespace[] getNamespaces() {
        // Returns the stored array itself. A change made through it is seen by every holder of
        // this XERInfo.
        return mNamespaces;
    }

    /**
     * Get the control namespace. This is used when X.693 control attributes are used.
     *
     * @return control NS or null if X.693 xer:* attributes are not used.
     */
    public XNamespace getControlNamespace() {
        return mControlNS;
    }


    /**
     * This is the PDU Decoder for dealing with X.693 EXER tags
     *
     * @return the PDU Decoder
     */
    public XPDUDecoder getEXerPDUDecoder() {
        // Null unless the four-argument constructor was given a decoder.
        return mEXerPDUDecoder;
    }
}
