/*
 * Encodes REAL values as XER text; only encoding is overridden here. NaN and the two infinities
 * become the empty elements NOT-A-NUMBER, PLUS-INFINITY and MINUS-INFINITY. Positive zero is
 * written as "0" and negative zero as "-0". Every other value is written as its decimal string
 * passed through toCanonicXER.
 */
package com.obvivia.coders.xer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

public class XerBinaryReal extends XerReal {
    public static XerBinaryReal c_primitive = new XerBinaryReal();
    
    protected XerBinaryReal() {
    }
    
    public void encode(XerCoder coder, AbstractData data, TypeInfo type, XerWriter writer)
        throws EncoderException, java.io.IOException {
        double value = ((AbstractReal)data).doubleValue();
        String decimalValue = null;
        
        // NaN is tested first because it compares unequal to everything, itself included.
        if (Double.isNaN(value)) {
            if (coder.tracingEnabled())
                coder.trace(new XerTraceContents("NOT-A-NUMBER"));
            writer.emptyElement("NOT-A-NUMBER");
            return;
        }
        // Bit patterns are compared because 0.0 == -0.0 is true in Java; comparing bits sends the
        // two zeros to separate branches.
        if (Double.doubleToLongBits(value) == Double.doubleToLongBits(0.0d)) {
            if (coder.tracingEnabled())
                coder.trace(new XerTraceContents("0.0"));
            writer.write('0');
            return;
        }
        
        // check for minus zero -0.0
        if (Double.doubleToLongBits(value) == Double.doubleToLongBits(-0.0d)) {
            if (coder.tracingEnabled())
                coder.trace(new XerTraceContents("-0.0"));
            writer.write('-');
            writer.write('0');
            return;
        }
        
        
        if (value == Double.POSITIVE_INFINITY) {
            if (coder.tracingEnabled())
                coder.trace(new XerTraceContents("PLUS-INFINITY"));
            writer.emptyElement("PLUS-INFINITY");
            return;
        }
        
        if (value == Double.NEGATIVE_INFINITY) {
            if (coder.tracingEnabled())
                coder.trace(new XerTraceContents("MINUS-INFINITY"));
            writer.emptyElement("MINUS-INFINITY");
            return;
        }
        
        // Only finite, nonzero values reach this point.
        decimalValue = ((AbstractReal)data).decimalValue();
        
        if (coder.tracingEnabled())
            coder.trace(new XerTraceContents(decimalValue));
        writer.write(toCanonicXER(decimalValue));
    }
}
