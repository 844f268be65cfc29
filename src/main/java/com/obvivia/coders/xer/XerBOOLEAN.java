/*
 * Encodes and decodes BOOLEAN values in XER as the empty elements <true/> and <false/>. When
 * tracing is on, the value is traced as TRUE or FALSE in both directions.
 */
package com.obvivia.coders.xer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

class XerBOOLEAN extends XerPrimitive {
    static XerBOOLEAN c_primitive = new XerBOOLEAN();
    
    protected XerBOOLEAN() {
    }
	
    
    public void encode(XerCoder coder, AbstractData data, 
		       TypeInfo type, XerWriter writer)
        throws EncoderException, java.io.IOException {
	BOOLEAN root = (BOOLEAN)data;
        
	if (coder.tracingEnabled())
	    coder.trace(new XerTraceContents(root.booleanValue() ? "TRUE" : "FALSE"));
        
	writer.emptyElement(root.booleanValue() ? "true" : "false");
    }
    
    public AbstractData decode(XerCoder coder, AbstractData data, 
			       TypeInfo type, XerReader reader)
        throws DecoderException, java.io.IOException {
	BOOLEAN root = (BOOLEAN)data;
        
	boolean value;
	// Decoding expects an empty-element tag; any other name, such as <yes/>, fails with a message
	// naming the token that was read.
	String str = coder.decodeEmptyElementTag(reader);
        
	if (str.equals("true"))
	    value = true;
	else if (str.equals("false"))
	    value = false;
	else { 
	    throw new DecoderException(ExceptionDescriptor._xml_invalid_bool, null, 
				       "got " + coder.formatToken());
	}
	
	root.setValue(value);
        
	if (coder.tracingEnabled())
	    coder.trace(new XerTraceContents(root.booleanValue() ? "TRUE" : "FALSE"));
        
	return root;
    }
    
    /**
     * Returns true, matching the empty-element form that encode writes.
     */
    public boolean isXMLValueList() {return true;}
}
