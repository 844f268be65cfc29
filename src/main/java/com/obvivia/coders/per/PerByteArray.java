/*
 * Writes and reads an octet string of unconstrained length as a series of length determinants from
 * the coder, each followed by its octets. The coder's moreFragments() and fragmentLength() state
 * is set by each length determinant call and drives both loops, so each check must follow its
 * determinant call directly. Decoding and skipping share one reader that either collects the
 * octets into a buffer or discards them.
 */
package com.obvivia.coders.per;

import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Codes an octet string with an unconstrained length, in fragments of up to 64K octets.
 */
final class PerByteArray {

    /**
     * @param trace true to trace the fragments and the octets when tracing is enabled
     * @return the number of bits written
     */
    static int encodeByteArray(byte[] value, PerCoder coder, OutputBitStream out, boolean trace) throws EncoderException {
        try {
            int len = value == null ? 0 : value.length;
            int bits = 0;
            int offset = 0;
            int fragment = 0;
            boolean more = true;
            // A length determinant precedes each fragment; a value that fills whole fragments ends
            // with a zero length.
            while (more) {
                // The remaining count is encoded on each pass: 20000 octets give a 16K fragment
                // header, then 3616 octets behind a two-octet length, which ends the loop.
                bits += coder.encodeLengthDeterminant(len - offset, out);
                more = coder.moreFragments();
                // A fragment carries fragmentLength() octets (16K times 1 to 4); otherwise all the
                // rest follows.
                int n = more ? coder.fragmentLength() : len - offset;
                if (trace && coder.tracingEnabled()) {
                    // The fragment number stays 0 for an unfragmented value and counts from 1
                    // otherwise, including the closing piece.
                    if (more || fragment > 0) {
                        fragment++;
                    }
                    coder.trace(new PerTracePrimitive(n * 8L, fragment, false, false, true));
                }
                for (int i = 0; i < n; i++) {
                    // write masks to 0xFF, so negative bytes go out as their octets.
                    out.write(value[offset + i]);
                }
                offset += n;
                bits += n * 8;
            }
            if (trace && coder.tracingEnabled()) {
                // ISO-8859-1 maps each octet to one char, which debugOctets turns back into
                // hexadecimal.
                coder.trace(new PerTraceContents(Debug.debugOctets(new String(value, 0, len, StandardCharsets.ISO_8859_1),
                        0, len, coder.traceLimit())));
            }
            return bits;
        } catch (IOException e) {
            throw EncoderException.wrapException(e);
        }
    }

    static byte[] decodeByteArray(InputBitStream in, PerCoder coder, boolean trace) throws DecoderException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        read(in, coder, trace, buf);
        return buf.toByteArray();
    }

    /**
     * @return the number of bits skipped, length determinants left out
     */
    static int skipByteArray(InputBitStream in, PerCoder coder, boolean trace) throws DecoderException {
        return read(in, coder, trace, null);
    }

    private static int read(InputBitStream in, PerCoder coder, boolean trace, ByteArrayOutputStream buf) throws DecoderException {
        try {
            int total = 0;
            int fragment = 0;
            // The first length passes -1, so strict coding does not compare it with an earlier
            // fragment.
            int n = coder.decodeLengthDeterminant(in, -1);
            while (true) {
                boolean more = coder.moreFragments();
                if (trace && coder.tracingEnabled()) {
                    if (more || fragment > 0) {
                        fragment++;
                    }
                    coder.trace(new PerTracePrimitive(n * 8L, fragment, false, false, true));
                }
                for (int i = 0; i < n; i++) {
                    int b = in.readBits(8);
                    if (buf != null) {
                        buf.write(b);
                    }
                }
                total += n;
                if (!more) {
                    break;
                }
                // Passing n lets strict coding reject a fragment that follows one shorter than
                // 64K.
                n = coder.decodeLengthDeterminant(in, n);
            }
            if (trace && coder.tracingEnabled() && buf != null) {
                coder.trace(new PerTraceContents(Debug.debugOctets(buf.toString(StandardCharsets.ISO_8859_1), 0, total,
                        coder.traceLimit())));
            }
            // Counts only the octets' bits; length determinants and padding are not included.
            return total * 8;
        } catch (IOException e) {
            // An early end of the encoding arrives as an EOFException and is wrapped here.
            throw DecoderException.wrapException(e);
        }
    }
}
