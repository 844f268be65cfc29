package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * The PER coding of one kind of value; each kind has a singleton.
 */
abstract class PerCoderPrimitive {

    /**
     * @return the number of bits written
     */
    abstract int encode(PerCoder coder, AbstractData data, TypeInfo type, OutputBitStream out) throws EncoderException;

    /**
     * @return the decoded value, data itself or a value that replaces it
     */
    abstract AbstractData decode(PerCoder coder, InputBitStream in, AbstractData data, TypeInfo type) throws DecoderException;
}
