/*
 * Primitive whose encode and decode both always throw "not implemented" exceptions, so values of
 * types with the DeferDecoding or ValueInFile directive are reported instead of coded.
 */
package com.obvivia.coders.xer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.DeferredComponent;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
   Place holder class for non-existent encoding methods.
*/
class Unimplemented extends XerPrimitive {
    /**
     * Single shared instance; the constructor is protected.
     */
    static Unimplemented c_primitive = new Unimplemented();

    protected Unimplemented() {}

    public void encode(XerCoder coder, AbstractData root, 
		       TypeInfo type, XerWriter writer)
	throws EncoderException, java.io.IOException
    {
	// The message depends only on the value's class: a DeferredComponent is reported as
	// DeferDecoding, and any other value as ValueInFile.
	String des = root instanceof DeferredComponent ?
	    "a type with DeferDecoding directive" :
	    "a type with ValueInFile directive";

	throw new EncoderException(ExceptionDescriptor._xml_not_implemented, null, des);
    }

    public AbstractData decode(XerCoder coder, AbstractData root, 
			       TypeInfo type, XerReader reader)
	throws DecoderException, java.io.IOException
    {
	throw new DecoderException(ExceptionDescriptor._xml_not_implemented, null);
    }
}
