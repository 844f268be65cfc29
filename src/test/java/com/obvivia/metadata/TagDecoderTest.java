/*
 * Tests the lookups that turn a BER tag, a field name or an XML namespace-and-name pair into a
 * field index, with -1 for no match. They also test the PDU decoder that resolves element names to
 * Java classes and instances. Pdu declares a c_typeinfo whose QName is its own class name, which
 * is what the PDU decoder entries refer to.
 */
package com.obvivia.metadata;

import static com.obvivia.Types.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvivia.asn1.INTEGER;
import org.junit.jupiter.api.Test;

class TagDecoderTest {
    public static class Pdu extends INTEGER {
        public static final TypeInfo c_typeinfo = new TypeInfo(tags(2), null, new QName(Pdu.class.getName()), 0, null);
    }

    final XNamespace a = new XNamespace("urn:a", "a"), b = new XNamespace("urn:b", "b");

    /**
     * Builds a field with tag 2 and optional XER tag settings, so each test field differs only in
     * its name, index and XML form.
     */
    static FieldInfo f(String name, int id, XTags xt) {
        return field(name, id, 0, new TypeInfo(new Tags(new short[] { 2 }, xt), null, null, 0, null), null);
    }

    @Test
    void tagDecoder() throws Exception {
        // y has an XML name "why" in namespace a, z is marked as an attribute, and w takes any
        // attributes.
        Fields fields = new Fields(new FieldInfo[] { f("x", 0, null), f("y", 1, new XTags(XTags.cNAME, a, "why", null)),
                f("z", 2, new XTags(XTags.cATTRIBUTE, null, null, null)), f("w", 3, new XTags(XTags.cANY_ATTRIBURES, null, null, null)) });
        // Each element pairs a tag with a field index; the TagDecoders array holds one decoder,
        // which getTagDecoder(0, null) returns.
        TagDecoder td = new TagDecoders(new TagDecoder[] { new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 10, 0), new TagDecoderElement((short) 11, 1),
                new TagDecoderElement((short) 12, 2), new TagDecoderElement((short) 13, 3) }) }).getTagDecoder(0, null);
        assertEquals(1, td.getFieldIndex((short) 11));
        assertEquals(-1, td.getFieldIndex((short) 14));
        assertEquals(1, td.getFieldIndex("y", fields));
        assertEquals(-1, td.getFieldIndex("v", fields));
        // x has no XER tags and is found by its field name with no namespace, while y is found
        // only as "why" in namespace a.
        assertEquals(0, td.getFieldIndex(null, "x", fields));
        assertEquals(1, td.getFieldIndex(a, "why", fields));
        assertEquals(-1, td.getFieldIndex(null, "why", fields));
        assertEquals(-1, td.getFieldIndex(b, "why", fields));
        // Attribute-form fields z and w are not found by this element lookup.
        assertEquals(-1, td.getFieldIndex(null, "z", fields));
        assertEquals(-1, td.getFieldIndex(null, "w", fields));
    }

    @Test
    void xTagDecoders() throws Exception {
        // sa answers only for namespace a and sn only for the absent namespace.
        XTagDecoderSegment sa = new XTagDecoderSegment(a, new XTagDecoderElement("p", 3));
        XTagDecoderSegment sn = new XTagDecoderSegment(null, new XTagDecoderElement[] { new XTagDecoderElement("q", 4) });
        assertEquals(3, sa.getFieldIndex(a, "p"));
        assertEquals(-1, sa.getFieldIndex(a, "q"));
        // The 7 given to the first segmented decoder is its fallback; the second decoder gets
        // none.
        XTagDecoders xs = new XTagDecoders(new XTagDecoder[] { new XSegmentedTagDecoder(new XTagDecoder[] { sa, sn }, 7),
                new XSegmentedTagDecoder(new XTagDecoder[] { sa }) });
        XTagDecoder seg = xs.getTagDecoder(0, null);
        assertEquals(3, seg.getFieldIndex(a, "p"));
        assertEquals(4, seg.getFieldIndex(null, "q"));
        // A known namespace with an unknown name still gives -1; only the unmatched namespace b
        // falls back to 7, and the decoder without a fallback gives -1 there.
        assertEquals(-1, seg.getFieldIndex(a, "q"));
        assertEquals(7, seg.getFieldIndex(b, "p"));
        assertEquals(-1, xs.getTagDecoder(1, null).getFieldIndex(b, "p"));
        // Both entries share the local name "r"; the qualified elements then choose the index by
        // namespace, a giving 5 and absent giving 6.
        XQualifiedTagDecoder q = new XQualifiedTagDecoder(
                new XTagDecoderElement[] { new XTagDecoderElement("r", 0), new XTagDecoderElement("r", 1) },
                new XQualifiedTagDecoderElement[] { new XQualifiedTagDecoderElement(a, 5), new XQualifiedTagDecoderElement(null, 6) });
        assertEquals(5, q.getFieldIndex(a, "r"));
        assertEquals(6, q.getFieldIndex(null, "r"));
        assertEquals(-1, q.getFieldIndex(b, "r"));
        assertEquals(-1, q.getFieldIndex(a, "s"));
    }

    @Test
    void pduDecoder() throws Exception {
        QName pdu = new QName(Pdu.class.getName());
        // P is registered without a namespace and Q only under namespace a.
        XPDUDecoder d = new XPDUDecoder(new XPDUDecoderElement[] {
                new XPDUDecoderElement("P", pdu), new XPDUDecoderElement("Q", a, pdu) });
        assertSame(Pdu.class, d.getJavaClass("P", this));
        assertSame(Pdu.class, d.getJavaClass("Q", this, a));
        assertEquals(Pdu.class.getName(), d.getClassName("P"));
        assertEquals(Pdu.class.getName(), d.getClassName("Q", a));
        assertInstanceOf(Pdu.class, d.createInstance("P", this));
        assertInstanceOf(Pdu.class, d.createInstance("Q", this, a));
        // Lookups must match both the name and the namespace it was registered with; any mismatch
        // or unknown name gives null.
        assertNull(d.getJavaClass("Q", this));
        assertNull(d.getJavaClass("R", this));
        assertNull(d.getClassName("P", a));
        assertNull(d.createInstance("Q", this, b));
        assertNull(d.createInstance("R", this));
    }
}
