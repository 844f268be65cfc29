package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.AbstractObjectIdentifier;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.asn1.HugeUTF8String16;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.NULL;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.Storage;
import com.obvivia.coders.Coder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The Packed Encoding Rules (X.691), ALIGNED or UNALIGNED, basic or canonical.
 */
public class PerCoder extends Coder {

    protected boolean mAligned;
    protected boolean mCanonical;
    /** Whether the last length determinant announced a fragment, and its number of items. */
    protected boolean mMoreFragments;
    protected int mFragmentLength;
    /** The width in bits of the last whole number and whether a length preceded it, for traces. */
    protected int mNumberWidth;
    protected boolean mNumberLengthEncoded;

    public PerCoder(ProjectInfo project, boolean aligned, boolean canonical) {
        super(project);
        mAligned = aligned;
        mCanonical = canonical;
    }

    public boolean isAligned() {
        return mAligned;
    }

    public boolean isCanonical() {
        return mCanonical;
    }

    /**
     * A complete encoding is padded to whole octets; an empty one is the single octet 00 (X.691
     * 10.1.3).
     */
    @Override
    protected void encodeValue(AbstractData value, TypeInfo type, OutputStream out) throws Exception {
        OutputBitStream bits = new OutputBitStream(out);
        encodeType(value, type, null, -1, bits);
        if (bits.bitsWritten() == 0) {
            bits.write(0);
        }
        bits.flush();
    }

    @Override
    protected AbstractData decodeValue(InputStream in, AbstractData value, TypeInfo type) throws Exception {
        return decodeType(new InputBitStream(in), value, type, null, -1);
    }

    private static PerCoderPrimitive primitive(AbstractData value) {
        if (value instanceof INTEGER) {
            return PerInteger.getInstance();
        } else if (value instanceof NULL) {
            return PerNull.getInstance();
        } else if (value instanceof AbstractReal) {
            return PerMixedReal.getInstance();
        } else if (value instanceof AbstractCollection) {
            return PerSequence.getInstance();
        } else if (value instanceof HugeContainer) {
            return PerHugeSequenceOf.getInstance();
        } else if (value instanceof HugeUTF8String16) {
            return PerHugeUTF8String.getInstance();
        } else if (value instanceof HugeRestrictedString) {
            return PerHugeString.getInstance();
        } else if (value instanceof AbstractString16) {
            return PerNKMCString.getInstance();
        } else if (value instanceof AbstractObjectIdentifier) {
            return PerObjectIdentifier.getInstance();
        } else if (value instanceof AbstractISO8601Time) {
            return PerISO8601Time.getInstance();
        }
        return null;
    }

    private void traceItem(AbstractData value, TypeInfo type, FieldInfo field, int index) {
        String name = field != null ? field.getFieldName() : index >= 0 ? "[" + index + "]" : null;
        String typeName = type.getName() != null ? type.getName().getName() : null;
        trace(new PerTraceField(name, typeName, value.getClass().getSimpleName()));
    }

    /**
     * Encodes a value: the PDU (no field, index -1), a component or an element.
     *
     * @return the number of bits written
     */
    int encodeType(AbstractData value, TypeInfo type, FieldInfo field, int index, OutputBitStream out)
            throws EncoderException {
        PerCoderPrimitive p = primitive(value);
        if (p == null) {
            throw new EncoderException(null, null, "PER does not code " + value.getClass().getName());
        }
        if (tracingEnabled()) {
            traceItem(value, type, field, index);
        }
        int bits = p.encode(this, value, type, out);
        if (tracingEnabled()) {
            trace(new PerTraceEndItem());
        }
        return bits;
    }

    /**
     * Decodes a value: the PDU (no field, index -1), a component or an element. A decoded
     * component is registered in the resolver's open scope.
     *
     * @param value the value to fill, or null to create one of the type
     */
    AbstractData decodeType(InputBitStream in, AbstractData value, TypeInfo type, FieldInfo field, int index)
            throws DecoderException {
        try {
            if (value == null) {
                value = type.createInstance(mProject);
            }
            PerCoderPrimitive p = primitive(value);
            if (p == null) {
                throw new DecoderException(null, null, "PER does not code " + value.getClass().getName());
            }
            if (tracingEnabled()) {
                traceItem(value, type, field, index);
            }
            AbstractData result = p.decode(this, in, value, type);
            if (tracingEnabled()) {
                trace(new PerTraceEndItem());
            }
            if (field != null) {
                registerField(result, field);
            }
            return result;
        } catch (DecoderException | MetadataException e) {
            throw decodeFailed(e, value, field, index);
        }
    }

    //--------------------------------------
    // Whole numbers (X.691 11.5 to 11.8)

    /** @return the number of bits that hold the unsigned value */
    private static int bitsFor(long unsigned) {
        return 64 - Long.numberOfLeadingZeros(unsigned);
    }

    /** @return the number of octets that hold the unsigned value, at least one */
    private static int octetsFor(long unsigned) {
        return Math.max(1, (bitsFor(unsigned) + 7) / 8);
    }

    private static void writeLong(OutputBitStream out, long value, int n) throws IOException {
        if (n > 32) {
            out.writeBits((int) (value >>> 32), n - 32);
            n = 32;
        }
        out.writeBits((int) value, n);
    }

    private static long readLong(InputBitStream in, int n) throws IOException {
        long v = 0;
        if (n > 32) {
            v = (in.readBits(n - 32) & 0xFFFFFFFFL) << 32;
            n = 32;
        }
        return v | (in.readBits(n) & 0xFFFFFFFFL);
    }

    /**
     * The offset from lb: none for one value; in the ALIGNED variant a bit-field below 256 values,
     * one octet for 256, two up to 64K, else its octet count and then its octets, aligned.
     */
    int encodeConstrainedWholeNumber(long v, long lb, long ub, OutputBitStream out) throws IOException {
        long span = ub - lb;
        long offset = v - lb;
        mNumberLengthEncoded = false;
        if (!mAligned || Long.compareUnsigned(span, 255) < 0) {
            mNumberWidth = bitsFor(span);
            writeLong(out, offset, mNumberWidth);
            return mNumberWidth;
        }
        if (Long.compareUnsigned(span, 65535) <= 0) {
            int pad = align(out);
            mNumberWidth = span == 255 ? 8 : 16;
            writeLong(out, offset, mNumberWidth);
            return pad + mNumberWidth;
        }
        int n = octetsFor(offset);
        int bits = encodeConstrainedWholeNumber(n, 1, octetsFor(span), out);
        bits += align(out);
        mNumberWidth = n * 8;
        mNumberLengthEncoded = true;
        writeLong(out, offset, mNumberWidth);
        return bits + mNumberWidth;
    }

    long decodeConstrainedWholeNumber(InputBitStream in, long lb, long ub) throws IOException {
        long span = ub - lb;
        mNumberLengthEncoded = false;
        if (!mAligned || Long.compareUnsigned(span, 255) < 0) {
            mNumberWidth = bitsFor(span);
        } else if (Long.compareUnsigned(span, 65535) <= 0) {
            align(in);
            mNumberWidth = span == 255 ? 8 : 16;
        } else {
            int n = (int) decodeConstrainedWholeNumber(in, 1, octetsFor(span));
            align(in);
            mNumberWidth = n * 8;
            mNumberLengthEncoded = true;
        }
        return lb + readLong(in, mNumberWidth);
    }

    /**
     * The offset from lb in its fewest octets, behind their count.
     */
    int encodeSemiconstrainedWholeNumber(long v, long lb, OutputBitStream out) throws IOException {
        long offset = v - lb;
        int n = octetsFor(offset);
        int bits = encodeLengthDeterminant(n, out);
        mNumberWidth = n * 8;
        mNumberLengthEncoded = true;
        writeLong(out, offset, mNumberWidth);
        return bits + mNumberWidth;
    }

    long decodeSemiConstrainedWholeNumber(InputBitStream in, long lb) throws IOException, DecoderException {
        return lb + readLong(in, numberOctets(in) * 8);
    }

    /**
     * The value in the fewest octets of two's complement, behind their count.
     */
    int encodeUnconstrainedWholeNumber(long v, OutputBitStream out) throws IOException {
        int n = 1;
        while (n < 8 && (v >> (8 * n - 1)) != 0 && (v >> (8 * n - 1)) != -1) {
            n++;
        }
        int bits = encodeLengthDeterminant(n, out);
        mNumberWidth = n * 8;
        mNumberLengthEncoded = true;
        writeLong(out, v, mNumberWidth);
        return bits + mNumberWidth;
    }

    long decodeUnconstrainedWholeNumber(InputBitStream in) throws IOException, DecoderException {
        int n = numberOctets(in);
        return readLong(in, n * 8) << (64 - n * 8) >> (64 - n * 8);
    }

    private int numberOctets(InputBitStream in) throws IOException, DecoderException {
        int n = decodeLengthDeterminant(in, -1);
        if (n < 1 || n > 8) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "whole number of " + n + " octets");
        }
        mNumberWidth = n * 8;
        mNumberLengthEncoded = true;
        return n;
    }

    int numberWidth() {
        return mNumberWidth;
    }

    boolean numberLengthEncoded() {
        return mNumberLengthEncoded;
    }

    //--------------------------------------
    // Length determinants (X.691 11.9)

    /**
     * An unconstrained length: one octet below 128, two below 16K, else the header of a fragment of
     * 16K to 64K items, after which moreFragments() is true.
     */
    int encodeLengthDeterminant(int n, OutputBitStream out) throws IOException {
        int bits = align(out);
        mMoreFragments = false;
        if (n < 128) {
            out.writeBits(n, 8);
            return bits + 8;
        }
        if (n < 16384) {
            out.writeBits(0x8000 | n, 16);
            return bits + 16;
        }
        int m = Math.min(4, n / 16384);
        out.writeBits(0xC0 | m, 8);
        mMoreFragments = true;
        mFragmentLength = m * 16384;
        return bits + 8;
    }

    /**
     * A length bounded below 64K is a constrained whole number; otherwise it is unconstrained.
     */
    int encodeLengthDeterminant(int n, int lb, int ub, OutputBitStream out) throws IOException {
        if (ub >= 65536) {
            return encodeLengthDeterminant(n, out);
        }
        mMoreFragments = false;
        return encodeConstrainedWholeNumber(n, lb, ub, out);
    }

    /**
     * @param previousFragment the length of the fragment read before, or -1 for the first length
     * @return the length, or the number of items of the fragment that follows
     */
    int decodeLengthDeterminant(InputBitStream in, int previousFragment) throws IOException, DecoderException {
        align(in);
        mMoreFragments = false;
        int b = in.readBits(8);
        if ((b & 0x80) == 0) {
            return b;
        }
        if ((b & 0x40) == 0) {
            return (b & 0x3F) << 8 | in.readBits(8);
        }
        int m = b & 0x3F;
        if (m < 1 || m > 4) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "fragment of " + m + " times 16K");
        }
        // A fragment shorter than 64K is followed by the rest of the value, which is shorter than 16K.
        if (isStrictCodingEnabled() && previousFragment >= 0 && previousFragment < 65536) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "a fragment follows one of " + previousFragment);
        }
        mMoreFragments = true;
        mFragmentLength = m * 16384;
        return mFragmentLength;
    }

    int decodeLengthDeterminant(InputBitStream in, int lb, int ub) throws IOException, DecoderException {
        if (ub >= 65536) {
            return decodeLengthDeterminant(in, -1);
        }
        mMoreFragments = false;
        return (int) decodeConstrainedWholeNumber(in, lb, ub);
    }

    boolean moreFragments() {
        return mMoreFragments;
    }

    int fragmentLength() {
        return mFragmentLength;
    }

    /**
     * A normally small length (X.691 11.9.3.4): up to 64 a zero bit and six bits of n - 1, else a
     * one bit and a length determinant.
     */
    int encodeNormallySmallLength(int n, OutputBitStream out) throws IOException {
        if (n <= 64) {
            mMoreFragments = false;
            out.writeBits(n - 1, 7);
            return 7;
        }
        out.writeBit(true);
        return 1 + encodeLengthDeterminant(n, out);
    }

    int decodeNormallySmallLength(InputBitStream in) throws IOException, DecoderException {
        if (!in.readBit()) {
            mMoreFragments = false;
            return in.readBits(6) + 1;
        }
        return decodeLengthDeterminant(in, -1);
    }

    //--------------------------------------
    /**
     * Pads to the next octet boundary in the ALIGNED variant.
     *
     * @return the number of padding bits
     */
    int align(OutputBitStream out) throws IOException {
        int pad = mAligned ? out.padding() : 0;
        out.writeBits(0, pad);
        return pad;
    }

    int align(InputBitStream in) throws IOException {
        int pad = mAligned ? in.padding() : 0;
        in.readBits(pad);
        return pad;
    }

    /**
     * Writes the value held in the stream as an open type: at least one octet, padded, behind its
     * length.
     *
     * @param index the number of the extension group, or -1
     * @return the number of bits written
     */
    int completeWrappedEncoding(FragmentedOutputStream os, TypeInfo type, FieldInfo field, int index)
            throws IOException, EncoderException {
        if (os.bitsWritten() == 0) {
            os.write(0);
        }
        return os.complete();
    }

    /**
     * Skips what the decoder left of an open type's octets.
     *
     * @return the number of bits skipped
     */
    int completeWrappedEncoding(FragmentedInputStream is, TypeInfo type, FieldInfo field, int index) throws IOException {
        return is.complete();
    }

    /**
     * @param kind 1 for a CharStorage, 2 for an ObjectStorage
     * @return a new storage, which a failing decode frees
     */
    Storage allocate(AbstractData value, int kind) throws IOException {
        Storage storage = kind == 1 ? new CharStorage() : new ObjectStorage();
        if (mAllocations == null) {
            mAllocations = new ArrayList<>();
        }
        mAllocations.add(storage);
        return storage;
    }

    /**
     * Traces a DEFAULT component that is absent from the encoding and so takes its default value.
     */
    void handleImpliedValue(FieldInfo field) {
        if (tracingEnabled()) {
            trace(new PerTraceField(field.getFieldName(), null, "DEFAULT"));
            trace(new PerTraceEndItem());
        }
    }
}
