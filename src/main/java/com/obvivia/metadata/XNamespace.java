package com.obvivia.metadata;

/**
 * XNamespace - Namespace (URI and prefix).
 */
public class XNamespace {

    /**
     * ASN.1 namespace URI   "urn:oid:2.1.5.2.0.1"
     */

    public final static XNamespace cASN1 =
        new XNamespace("urn:oid:2.1.5.2.0.1", "asn1");

    /*
     * XML namespace URI     "http://www.w3.org/XML/1998/namespace"
     */

    public final static XNamespace cXML =
        new XNamespace("http://www.w3.org/XML/1998/namespace", "xml");

    /**
     * No namespaces are used.
     */

    public final static XNamespace cNo_namespace =
        new XNamespace("", "");


    /**
     * Namespace URI.
     */
    String mURI = null;

    /**
     * Namespace prefix.
     */
    String mPrefix = null;

    public XNamespace(String uri, String prefix) {
        // Null URI and prefix become "", so the getters never return null and equals can call
        // getURI().equals without a check.
        mURI = uri == null ? "" : uri;
        mPrefix = prefix == null ? "" : prefix;
    }

    /**
     * Get namespace URI.
     *
     * @return  namespace URI
     */
    public String getURI() {
        return mURI;
    }

    /**
     * Get namespace prefix.
     *
     * @return  namespace prefix
     */

    public String getPrefix() {
        return mPrefix;
    }

    /**
     * Two namespaces are equal when their URIs match. The prefix is ignored, so ("urn:a","p")
     * equals ("urn:a","q"). The argument is expected to be an XNamespace.
     */
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj == this) {
            res = true;
        } else if (obj != null) {
            res = this.getURI().equals(((XNamespace)obj).getURI());
        }
        return res;
    }

    /**
     * A null argument throws NullPointerException. Otherwise namespaces are ordered by String
     * order of their URIs, so "urn:a" comes before "urn:b".
     */
    public int compareTo(Object pObj) {
        int res = -1;
        if (pObj == null)
        {
            throw new NullPointerException();
        } else {
            if (this == pObj) {
                res = 0;
            } else {
                res = getURI().compareTo(((XNamespace)pObj).getURI());
            }
        }
        return res;
    }


}
