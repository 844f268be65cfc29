/*
 * Decodes a REAL value. decode reads the length-prefixed contents octets, realValue turns them
 * into a double, and the result is traced and stored into the AbstractReal passed in. realValue is
 * static and keeps no state; its first octet chooses among three forms. Bit 7 set means binary.
 * Bit 7 clear with bit 6 set means a special value. Both clear means decimal text.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Decodes REAL (X.691 clause 15): a length, then the contents octets of X.690 8.5.
 */
abstract class PerReal extends PerCoderPrimitive {

    /** The ISO 6093 forms NR1, NR2 and NR3. */
    static final Pattern cDECIMAL = Pattern.compile(" *[+-]?(\\d+([.,]\\d*)?|[.,]\\d+)([eE][+-]?\\d+)?");

    @Override
    AbstractData decode(PerCoder coder, InputBitStream in, AbstractData data, TypeInfo type) throws DecoderException {
        // The length comes first, then exactly that many contents octets.
        byte[] contents = PerByteArray.decodeByteArray(in, coder, false);
        double value = realValue(contents);
        if (coder.tracingEnabled()) {
            // The traced size is the contents alone, eight bits per octet, unfragmented.
            coder.trace(new PerTracePrimitive(contents.length * 8L, 0, false, false, true));
            coder.trace(new PerTraceContents(Double.toString(value)));
        }
        ((AbstractReal) data).setValue(value);
        return data;
    }

    static double realValue(byte[] c) throws DecoderException {
        // Zero has no contents octets at all.
        if (c.length == 0) {
            return 0.0;
        }
        int first = c[0] & 0xFF;
        if ((first & 0x80) != 0) {
            // binary: sign, base, scaling factor F and the exponent's length, then exponent and N
            int base = (first >> 4) & 3;
            int pos = 1;
            // Low bits 0-2 give an exponent of 1 to 3 octets; value 3 means the next octet holds
            // the exponent length.
            int expLen = (first & 3) + 1;
            if (expLen == 4) {
                expLen = c.length > 1 ? c[1] & 0xFF : 0;
                pos = 2;
            }
            if (base == 3 || expLen == 0 || pos + expLen > c.length) {
                throw invalid(first);
            }
            // E is signed two's complement; N is unsigned and takes all remaining octets, so no N
            // octets gives 0.
            BigInteger e = new BigInteger(Arrays.copyOfRange(c, pos, pos + expLen));
            BigInteger n = new BigInteger(1, Arrays.copyOfRange(c, pos + expLen, c.length));
            // log2 of the base turns a base-8 or base-16 exponent into a power of two.
            int log2 = base == 0 ? 1 : base == 1 ? 3 : 4;
            // An exponent beyond the range of a double gives zero or infinity.
            int exp = e.bitLength() > 20 ? e.signum() * 0x100000 : e.intValue() * log2 + ((first >> 2) & 3);
            double v = Math.scalb(n.doubleValue(), exp);
            // Bit 6 is the sign.
            return (first & 0x40) != 0 ? -v : v;
        }
        // Special values are a single octet; anything longer, or another code, is invalid.
        if ((first & 0x40) != 0) {
            if (c.length == 1) {
                switch (first) {
                case 0x40:
                    return Double.POSITIVE_INFINITY;
                case 0x41:
                    return Double.NEGATIVE_INFINITY;
                case 0x42:
                    return Double.NaN;
                case 0x43:
                    return -0.0;
                }
            }
            throw invalid(first);
        }
        // decimal: NR1, NR2 or NR3 text
        String text = new String(c, 1, c.length - 1, StandardCharsets.ISO_8859_1);
        // The low six bits must name NR1, NR2 or NR3, and the text must match cDECIMAL.
        int form = first & 0x3F;
        if (form < 1 || form > 3 || !cDECIMAL.matcher(text).matches()) {
            throw invalid(first);
        }
        // trim drops the leading spaces the pattern allows, and the comma becomes a point for
        // parseDouble: " 1,5" gives 1.5.
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    /**
     * The message shows the first contents octet in hex.
     */
    private static DecoderException invalid(int first) {
        return new DecoderException(ExceptionDescriptor._inval_enc, null,
                String.format("REAL contents starting with %02X", first));
    }
}
