package com.obvivia.coders.xer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * The XER coding of one kind of value: what stands between the start-tag and the end-tag.
 */
abstract class XerPrimitive {

    public abstract void encode(XerCoder coder, AbstractData data, TypeInfo type, XerWriter writer)
            throws EncoderException, java.io.IOException;

    public abstract AbstractData decode(XerCoder coder, AbstractData data, TypeInfo type, XerReader reader)
            throws DecoderException, java.io.IOException;
}
