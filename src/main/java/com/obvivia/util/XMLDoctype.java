/*
 * Holds a DOCTYPE's root element name, DTD identifier and kind, and renders them as a declaration.
 */
package com.obvivia.util;

public class XMLDoctype
{
    private String mElementName;
    private String mDtd;
    private int mKind;

    public static final int cPUBLIC = 0;
    public static final int cSYSTEM = 1;

    public XMLDoctype (String name, String dtd, int kind)
    {
        mElementName = name;
        mDtd = dtd;
        mKind = kind;
    }

    public String getDTD()
    {
        return mDtd;
    }

    public String getElementName()
    {
        return mElementName;
    }

    public int getKind()
    {
        return mKind;
    }

    @Override
    public String toString()
    {
        // Any kind other than cPUBLIC prints SYSTEM; e.g. ("html", "x.dtd", cSYSTEM) gives
        // <!DOCTYPE html SYSTEM "x.dtd">.
        return "<!DOCTYPE " + mElementName + " " + ((mKind == cPUBLIC) ? "PUBLIC" : "SYSTEM") + " \"" + mDtd + "\">";
    }
}
