package com.obvivia;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.coders.Coder;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Types built by hand for the tests, as generated code would build them, and hex helpers.
 */
public final class Types {

    public static Tags tags(int tag) {
        return new Tags(new short[] { (short) tag }, null);
    }

    /** INTEGER (lb..ub), either bound null for MIN or MAX, both null for no constraint. */
    public static IntegerInfo integer(Long lb, Long ub, boolean extensible) {
        return new IntegerInfo(tags(2), null, new QName(INTEGER.class.getName()), extensible ? 0x01 : 0, null,
                lb == null && ub == null ? null : new Bounds(lb, ub));
    }

    /** A SEQUENCE field; flags 0x01 OPTIONAL, 0x02 extension addition, 0x80 in an extension group. */
    public static SequenceFieldInfo field(String name, int id, int flags, TypeInfo type, AbstractData dflt) {
        return new SequenceFieldInfo(new TypeInfoRef(type), name, flags, id, dflt);
    }

    /** A SEQUENCE; type flags 0x01 extensible, 0x04 a resolver scope. */
    public static SequenceInfo sequence(int flags, FieldInfo... fields) {
        return new SequenceInfo(tags(16), null, new QName(Seq.class.getName()), flags, null, new Fields(fields), 0, null, 0);
    }

    /** A SEQUENCE or SET value whose components are made from the types of its fields. */
    public static class Seq extends AbstractCollection {
        final CollectionInfo mInfo;

        public Seq(CollectionInfo info) throws MetadataException {
            super(info.getFields().count());
            mInfo = info;
        }

        @Override
        public AbstractData createInstance(int id) {
            try {
                return mInfo.getFields().getFieldInfo(id).getTypeInfo().createInstance(null);
            } catch (MetadataException e) {
                throw new IllegalStateException(e);
            }
        }

        public Seq with(int id, long value) {
            setComponent(new INTEGER(value), id);
            return this;
        }

        public long get(int id) {
            return ((INTEGER) getComponent(id)).longValue();
        }
    }

    public static String hex(byte[] octets) {
        StringBuilder sb = new StringBuilder();
        for (byte b : octets) {
            sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] octets(String hex) {
        String h = hex.replace(" ", "");
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Encodes through the coder's public start and returns the octets in hex. */
    public static String encode(Coder coder, AbstractData value, TypeInfo type) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(value, type, out);
        return hex(out.toByteArray());
    }

    /** Decodes hex octets through the coder's public start. */
    public static AbstractData decode(Coder coder, String hex, AbstractData value, TypeInfo type) throws Exception {
        return coder.decode(new ByteArrayInputStream(octets(hex)), value, type);
    }
}
