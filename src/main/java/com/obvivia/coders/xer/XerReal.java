/*
 * Decodes a REAL element's contents into the AbstractReal passed in. The contents are either an
 * empty element naming a special value or character tokens ending at DATA_END. The character text
 * must match cREAL. toCanonicXER computes canonical text from a decimal string. The tokenizer
 * comes from the coder, so decode works only inside XerCoder.decodeValue.
 */
package com.obvivia.coders.xer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * The XER coding of REAL (X.693 11.3): decimal text, or the empty elements of the special values.
 */
abstract class XerReal extends XerPrimitive {

    /**
     * Allows an optional minus but no plus or spaces: "-1.5E3" and ".5" match, "+1" and "1e" do
     * not.
     */
    static final Pattern cREAL = Pattern.compile("-?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

    /**
     * @param decimal a non-zero decimal number, such as 1.5 or 1.0E20
     * @return its canonical XER text: a mantissa without trailing zeros and its exponent, as 15E-1
     */
    static String toCanonicXER(String decimal) {
        // Trailing zeros move into the scale: "1.50" becomes unscaled 15, scale 1, giving "15E-1";
        // "1.0E20" becomes 1 with scale -20, giving "1E20".
        BigDecimal d = new BigDecimal(decimal).stripTrailingZeros();
        return d.unscaledValue() + "E" + -d.scale();
    }

    @Override
    public AbstractData decode(XerCoder coder, AbstractData data, TypeInfo type, XerReader reader)
            throws DecoderException, java.io.IOException {
        Tokenizer tokenizer = coder.mTokenizer;
        int token = tokenizer.nextToken(reader);
        double value;
        // PLUS-INFINITY, MINUS-INFINITY and NOT-A-NUMBER are the only empty elements accepted.
        if (token == Tokenizer.EMPTY_ELEMENT_TAG) {
            String name = tokenizer.getName();
            if (name.equals("PLUS-INFINITY")) {
                value = Double.POSITIVE_INFINITY;
            } else if (name.equals("MINUS-INFINITY")) {
                value = Double.NEGATIVE_INFINITY;
            } else if (name.equals("NOT-A-NUMBER")) {
                value = Double.NaN;
            } else {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null, "got " + coder.formatToken());
            }
        } else {
            StringBuilder text = new StringBuilder();
            // Each CHAR token adds one character; the loop stops at the first token of another
            // kind.
            for (; token == Tokenizer.CHAR; token = tokenizer.nextToken(reader)) {
                text.append((char) tokenizer.getCharValue());
            }
            // Empty contents fail the pattern, as does text ending in something other than
            // DATA_END.
            if (token != Tokenizer.DATA_END || !cREAL.matcher(text).matches()) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null, "REAL text \"" + text + "\"");
            }
            // "-0" gives -0.0.
            value = Double.parseDouble(text.toString());
        }
        if (coder.tracingEnabled()) {
            coder.trace(new XerTraceContents(Double.toString(value)));
        }
        ((AbstractReal) data).setValue(value);
        return data;
    }
}
