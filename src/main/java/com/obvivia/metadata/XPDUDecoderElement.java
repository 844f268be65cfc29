package com.obvivia.metadata;

/**
 * PDU decoder.
 * The PDU decoder (when it is not null) is specified as last modifier
 * for choice type that is specified in XER-namespace modifier
 * (or is the only one type declared using XER-namespace modifier).
 */
public class XPDUDecoderElement {

    /**
     * Tag.
     */
    protected String mTag;

    /**
     * Namespace (or null when namespace is not specified).
     * The namespace is valid only for XER.
     */
    protected XNamespace mNamespace;

    /**
     * Java class name.
     */
    protected QName mName;

    /**
     * Java class or null if not loaded yet.
     */
    protected Class mClass;

    /**
     * Constructor without namespace - PER, XER with no-namespace-schema-location modifier.
     *
     * @param pTag    tag
     * @param pName   Java class
     */
    public XPDUDecoderElement(String pTag, QName pName) {
        // A null namespace marks the element as having no namespace. Lookups then match it only
        // when they pass null.
        this(pTag, null, pName);
    }

    /**
     * Constructor with namespace - XER.
     *
     * @param pTag         tag
     * @param pNamespace   namespace
     * @param pName        Java class name
     */
    public XPDUDecoderElement(String pTag, XNamespace pNamespace, QName pName) {
        mTag = pTag;
        mNamespace = pNamespace;
        mName = pName;
    }

    /**
     * Get tag.
     * @return  tag
     */
    public String getTag() {
        return mTag;
    }

    /**
     * Get namespace or null.
     * @return  namespace or null for no namespace used
     */
    public XNamespace getNamespace() {
        return mNamespace;
    }

    /**
     * Get Java class name.
     * @return  Java class name
     */
    public String getName() {
        // mName must be non-null.
        return mName.getName();
    }

    /**
     * Get the indicated Java class.
     *
     * @param pPDUTypeData for loading class using PDU thread ...
     *
     * @return  Java class
     * @throws ClassNotFoundException &nbsp;
     */
    public Class getJavaClass(Object pPDUTypeData)
    throws ClassNotFoundException
    {
        // The first call loads and initializes the class. Later calls return the cached class,
        // whatever loader setting or PDU data they pass.
        if (mClass == null) {
            // The thread context loader is used only when TypeInfo asks for it.
            if (TypeInfo.isUseThreadContextClassLoader())
            {
                mClass = java.lang.Class.forName(getName(), true,
                        Thread.currentThread().getContextClassLoader());
            } else {
                // In this branch pPDUTypeData must be non-null, because its class supplies the
                // loader.
                mClass = java.lang.Class.forName(getName(), true,
                        pPDUTypeData.getClass().getClassLoader());
            }
        }
        return mClass;
    }
}
