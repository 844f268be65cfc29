package com.obvivia.util;

/**
 * XMLStylesheet - a utility class that can contain a stylesheet.
 * Method toString returns the stylesheet prolog.
 *
 */
public class XMLStylesheet
{
    private String mStylesheet;

    public XMLStylesheet (String stylesheet)
    {
        mStylesheet = stylesheet;
    }

    /**
     * getStylesheet - method for getting the name of the stylesheet contained in this object.
     *
     * @return name of the stylesheet
     */
    public String getStylesheet()
    {
        return mStylesheet;
    }

    /**
     * toString - get the XML stylesheet prolog.
     * @return XML stylesheet prolog
     */
    @Override
    public String toString()
    {
        // Uses the xml-stylesheet target with a fixed text/xsl type. The stored value goes into
        // href verbatim, without escaping.
        return "<?xml-stylesheet type=\"text/xsl\" href=\"" + mStylesheet + "\"?>";
    }
}
