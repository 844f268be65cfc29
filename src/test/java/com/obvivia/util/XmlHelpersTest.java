/*
 * Checks that the namespace table orders its entries and drops repeats, and that the doctype and
 * stylesheet helpers render the expected XML text.
 */
package com.obvivia.util;

import static org.junit.jupiter.api.Assertions.*;

import com.obvivia.metadata.XNamespace;
import org.junit.jupiter.api.Test;

class XmlHelpersTest {
    @Test
    void namespaceTableSortsWithoutDuplicates() {
        XNamespaceTable t = new XNamespaceTable();
        XNamespace b = new XNamespace("urn:b", "b"), a = new XNamespace("urn:a", "a"), c = new XNamespace("urn:c", "c");
        t.add(b);
        t.add(c);
        t.add(a);
        // A second entry with URI "urn:b" but another prefix must not add a fourth element, and
        // the result comes out a, b, c though added b, c, a.
        t.add(new XNamespace("urn:b", "other"));
        assertArrayEquals(new XNamespace[] { a, b, c }, t.toArray(new XNamespace[0]));
    }

    @Test
    void doctypeAndStylesheetText() {
        // The constant picks the keyword, PUBLIC or SYSTEM, placed before the quoted identifier.
        assertEquals("<!DOCTYPE Msg PUBLIC \"-//X//DTD\">", new XMLDoctype("Msg", "-//X//DTD", XMLDoctype.cPUBLIC).toString());
        assertEquals("<!DOCTYPE Msg SYSTEM \"msg.dtd\">", new XMLDoctype("Msg", "msg.dtd", XMLDoctype.cSYSTEM).toString());
        assertEquals("<?xml-stylesheet type=\"text/xsl\" href=\"msg.xsl\"?>", new XMLStylesheet("msg.xsl").toString());
    }
}
