/*
 * Defines two ASN.1 types by hand as TypeInfo metadata and runs the coders on them. main
 * PER-encodes a Pair holding 5 and 7, prints the octets as hex, decodes them into a new Pair and
 * prints both fields. It then reuses the same buffer to XER-encode a Flag set to true and prints
 * the text. Both coders share one ProjectInfo. The metadata, not the value class, tells a coder
 * the layout, so decoding uses the same c_typeinfo as encoding.
 */
import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.INTEGER;
import com.obvivia.coders.per.PerCoder;
import com.obvivia.coders.xer.XerCoder;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * PER-encodes SEQUENCE { a INTEGER (0..255), b INTEGER (0..255) OPTIONAL } and decodes it back,
 * then XER-encodes a BOOLEAN of a type named Flag. The types are defined by hand, as generated
 * code would define them.
 */
public class Example {

    /** Pair ::= SEQUENCE { a INTEGER (0..255), b INTEGER (0..255) OPTIONAL } */
    public static class Pair extends AbstractCollection {
        /**
         * One metadata object serves both fields through TypeInfoRef: universal tag 2 (INTEGER),
         * bounded to 0 through 255.
         */
        static final TypeInfo BYTE = new IntegerInfo(new Tags(new short[] { 2 }, null), null,
                new QName(INTEGER.class.getName()), 0, null, new Bounds(0L, 255L));
        /**
         * Universal tag 16 (SEQUENCE). The field order a then b matches the component ids 0 and 1
         * that main passes to setComponent.
         */
        public static final TypeInfo c_typeinfo = new SequenceInfo(new Tags(new short[] { 16 }, null), null,
                new QName(Pair.class.getName()), 0, null, new Fields(new FieldInfo[] {
                    new SequenceFieldInfo(new TypeInfoRef(BYTE), "a", 0, 0, null),
                    new SequenceFieldInfo(new TypeInfoRef(BYTE), "b", 0x01, 1, null) }),
                0, null, 0);

        /**
         * There is one slot per field, so 0 and 1 are the only valid component ids.
         */
        public Pair() {
            super(2);
        }

        @Override
        public AbstractData createInstance(int id) {
            // Both fields are INTEGER, so every id gets a new INTEGER and the id is not checked.
            return new INTEGER();
        }
    }

    /** Flag ::= BOOLEAN */
    public static class Flag extends BOOLEAN {
        /**
         * Universal tag 1 (BOOLEAN). Flag adds no state to BOOLEAN, only its own metadata and
         * name.
         */
        public static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] { 1 }, null), null,
                new QName(Flag.class.getName()), 0x02, null);
    }

    public static void main(String[] args) throws Exception {
        ProjectInfo project = new ProjectInfo(null);
        PerCoder per = new PerCoder(project, true, false);
        Pair pair = new Pair();
        pair.setComponent(new INTEGER(5), 0);
        pair.setComponent(new INTEGER(7), 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        per.encode(pair, Pair.c_typeinfo, out);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            // Each octet becomes two hex digits, and a single space goes before every octet except
            // the first.
            hex.append(hex.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        System.out.println(hex);

        // An empty Pair is passed in to be filled, so the decoder works on a Pair value.
        Pair back = (Pair) per.decode(new ByteArrayInputStream(out.toByteArray()), new Pair(), Pair.c_typeinfo);
        System.out.println("a=" + ((INTEGER) back.getComponent(0)).longValue()
                + " b=" + ((INTEGER) back.getComponent(1)).longValue());

        XerCoder xer = new XerCoder(project);
        Flag flag = new Flag();
        flag.setValue(true);
        // Drops the PER octets so that only the XER output is printed below.
        out.reset();
        xer.encode(flag, Flag.c_typeinfo, out);
        System.out.println(out.toString("UTF-8"));
    }
}
