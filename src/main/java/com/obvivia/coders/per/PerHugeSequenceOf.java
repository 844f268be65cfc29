/*
 * Encodes and decodes a PER SEQUENCE OF or SET OF value whose elements are held in an
 * ObjectStorage, handling one element at a time instead of a whole in-memory list. Encoding writes
 * an optional extension bit and a length determinant chosen from the size bounds. It then reads
 * each element from the storage's reader and encodes it. Decoding mirrors this: it decodes
 * elements one by one into a newly allocated storage, which is attached to the container only
 * after every check passes. When the coder reports more fragments, the count is split into
 * fragments, and each fragment is followed by a length determinant for the elements that remain.
 * Canonical coding of a huge SET OF is rejected on both paths.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.HugeSetOf;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER class that implements encoding and decoding of a huge
 * SequenceOf.
 */
final class PerHugeSequenceOf extends PerBoundedVector
{
    /**
     * Returns singleton instance.
     */
    static PerCoderPrimitive getInstance()
    {
        return c_primitive;
    }

    /**
     * Returns the number of bits written: the extension bit, every length determinant and the bits
     * reported by encodeType for each element.
     */
    @Override
    int encode(
            PerCoder coder,
            AbstractData val,
            TypeInfo typeInfo,
            OutputBitStream strm)
            throws EncoderException
    {
        int totalLength = 0;
        // Declared outside the try so that the catch block can close a reader left open by a
        // failure.
        ObjectReader reader = null;
        if(coder.isCanonical() && val instanceof HugeSetOf)
            throw new EncoderException(ExceptionDescriptor._cper_not_implemented,null);
        try {
            HugeContainer container = (HugeContainer) val;
            ObjectStorage objStorage = container.objectStorageValue();
            ContainerInfo containerInfo = (ContainerInfo) typeInfo;
            // A negative size is treated as an indefinite length and rejected just below.
            int numToEncode = container.getSize();
            int totalCount = 0;

            if (numToEncode < 0)
                throw new EncoderException(
                        ExceptionDescriptor._indef_len_VIF, null);

            int outerTraceFragmentCount = 0;
            int fragmentLength;

            boolean extensible = typeIsExtensible(containerInfo);
            // Only an extensible type can be outside its extension root, and it is outside only
            // when the element count is not in the root.
            boolean outsideExtensionRoot = extensible && !valueIsInExtensionRoot(numToEncode, containerInfo);

            // encode extension bit if PER-Visible constraint allows
            if (extensible) {
                // The bit goes before the length so that the decoder knows, before reading the
                // length, whether the bounds apply.
                strm.writeBit(outsideExtensionRoot);
                ++totalLength;
            }
            boolean isFixedLength = true;

            // Outside the root the bounds are neither checked nor used, so the unconstrained
            // length form is written.
            if (outsideExtensionRoot) {
                // encode as unconstrained length
                totalLength += coder.encodeLengthDeterminant(numToEncode, strm);
            } else if (containerInfo.isBounded()) {
                Bounds bounds = containerInfo.getBounds();
                // Missing bounds default to 0, but these values reach the length encoder only when
                // both bounds are present.
                int lowerBound = 0;
                int upperBound = 0;
                if (bounds.hasLowerBound()) {
                    // check the lower bound
                    lowerBound = (int) bounds.getLowerBound();
                    if (numToEncode < lowerBound) {
                        throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, "number of elements = " + numToEncode);
                    }
                }
                if (bounds.hasUpperBound()) {
                    // check the upper bound
                    upperBound = (int) bounds.getUpperBound();
                    if (numToEncode > upperBound) {
                        throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, "number of elements = " + numToEncode);
                    }
                }
                if (bounds.hasUpperBound() && bounds.hasLowerBound()) {
                    // The flag only feeds the trace record; it becomes false when tracing is on
                    // and both bounds are equal and below 65536.
                    if (coder.tracingEnabled() && lowerBound == upperBound && upperBound < 65536)
                        isFixedLength = false;
                    // With both bounds the constrained length form is used; for example, bounds
                    // 1..10 with 4 elements encode the count against that range.
                    totalLength +=
                            coder.encodeLengthDeterminant(
                                    numToEncode, lowerBound, upperBound, strm);
                } else {
                    // With only one bound the unconstrained length form is written, although the
                    // bound that exists was still checked above.
                    totalLength += coder.encodeLengthDeterminant(numToEncode, strm);
                }
            } else {
                totalLength += coder.encodeLengthDeterminant(numToEncode, strm);
            }

            // Determine the number of elements (not bytes) encoded in this
            // segment.
            boolean moreFragmentsFlag = coder.moreFragments();
            // fragmentLength counts elements, not bytes; without fragmenting it is the whole
            // count, so the loop below runs once.
            if (moreFragmentsFlag)
                fragmentLength = coder.fragmentLength();
            else
                fragmentLength = numToEncode;

            // Trace the fragment if tracing enabled.
            if (coder.tracingEnabled()) {
                if (moreFragmentsFlag)
                    ++outerTraceFragmentCount;
                // The first trace record is numbered 1 when fragmenting and 0 otherwise.
                coder.trace(new PerTraceContainer(fragmentLength, outerTraceFragmentCount,
                        extensible, outsideExtensionRoot, isFixedLength));
            }

            if (numToEncode > 0) {
                // The reader is opened only when there is something to read, so an empty value
                // touches no storage.
                reader = objStorage.getReader();
                TypeInfo elemTypeInfo = containerInfo.getElementType();

                // Encode elements.
                while (numToEncode > 0) {
                    // Encode elements in the current fragment.
                    for (int i = 0; i < fragmentLength; i++) {
                        // Elements are read in storage order, and totalCount + i gives encodeType
                        // each element's position in the whole value.
                        AbstractData element = reader.readObject();
                        totalLength +=
                                coder.encodeType(element, elemTypeInfo, null,
                                        totalCount + i, strm);
                        // Each element is released right after it is encoded, so the loop holds
                        // only one element at a time.
                        element.delete();
                    }
                    // Increase element count and decrease numElem to be encoded.
                    // Determine the number of elements encoded thus far in the
                    // value being encoded.
                    numToEncode -= fragmentLength;
                    totalCount += fragmentLength;
                    // Process fragmenting - if the more fragments indicator
                    // is false, we have encoded all of the data and processing can
                    // stop.
                    if (moreFragmentsFlag) {
                        // Encode the number of items encoded in this fragment followed
                        // by the encoded data.
                        totalLength += coder.encodeLengthDeterminant(numToEncode, strm);
                        // After each fragment the remaining count is written and the coder is
                        // asked again. For example, 100 elements with 64-element fragments write
                        // 64 elements, then a length of 36; if no more fragments follow, the next
                        // 36 are written and the loop ends at 0.
                        moreFragmentsFlag = coder.moreFragments();
                        if (moreFragmentsFlag)
                            fragmentLength = coder.fragmentLength();
                        else
                            fragmentLength = numToEncode;
                        if (coder.tracingEnabled()) {
                            coder.trace(new PerTraceContainer(fragmentLength, ++outerTraceFragmentCount, extensible, outsideExtensionRoot, true));
                        }
                    }
                }
                try {
                    // The finally nulls the reader even if close throws, so the catch block does
                    // not close it a second time.
                    reader.close();
                } finally {
                    reader = null;
                }
            }
        } catch (Exception e) {
            // If the cleanup close itself fails, its exception replaces the original one before
            // wrapping.
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception e0) {
                    e = e0;
                }
            throw EncoderException.wrapException(e);
        }
        return totalLength;
    }


    /**
     * Decodes a huge SequenceOf.
     */
    @Override
    AbstractData decode(
            PerCoder coder,
            InputBitStream strm,
            AbstractData val,
            TypeInfo typeInfo)
            throws DecoderException
    {
        // Declared outside the try so that the catch block can close the writer on failure.
        ObjectWriter writer = null;
        ObjectStorage obj;
        HugeContainer container = (HugeContainer) val;

        // Canonical decoding of a huge SET OF is rejected, matching the encoder.
        if(coder.isCanonical()  &&val instanceof HugeSetOf)
            throw new DecoderException(ExceptionDescriptor._cper_not_implemented,null);
        try
        {
            ContainerInfo containerInfo = (ContainerInfo) typeInfo;
            int count = 0;
            int numElem = 0;            // number of elements in the current fragment
            boolean hasLowerBound = false;
            boolean hasUpperBound = false;
            int lowerBound = 0;
            int upperBound = 0;

            boolean moreFragmentsFlag;

            int outerTraceFragmentCount = 0;
            boolean isFixedLength = true;

            // decode extension bit if PER-Visible constraint allows
            boolean extensible = typeIsExtensible(containerInfo);
            boolean outsideExtensionRoot = false;

            // The extension bit exists only for extensible types; otherwise the value is taken to
            // be inside the root.
            if(extensible)
                outsideExtensionRoot = strm.readBit( );

            if(outsideExtensionRoot){
                numElem = coder.decodeLengthDeterminant(strm,-1);
            }else if( containerInfo.isBounded())
            {

                Bounds bounds = containerInfo.getBounds();
                if(bounds.hasLowerBound())
                {
                    lowerBound = (int)bounds.getLowerBound();
                    hasLowerBound = true;
                }
                if(bounds.hasUpperBound()){
                    hasUpperBound = true;
                    upperBound = (int) bounds.getUpperBound();
                }

                if( hasLowerBound && hasUpperBound) {
                    if (coder.tracingEnabled() && lowerBound == upperBound && upperBound < 65536)
                        isFixedLength = false;
                    // Both bounds give the constrained length form, mirroring the encoder's choice
                    // exactly so that the same bits are consumed.
                    numElem = coder.decodeLengthDeterminant(strm,lowerBound,upperBound);
                }else{
                    numElem = coder.decodeLengthDeterminant(strm,-1);
                }
            }else{
                numElem = coder.decodeLengthDeterminant(strm,-1);
            }


            // Fragmenting is driven by the coder's state, in the same order of calls as the
            // encoder.
            moreFragmentsFlag = coder.moreFragments();

            // Trace number of items encoded in this fragment.
            if (coder.tracingEnabled()) {
                if (moreFragmentsFlag)
                    ++outerTraceFragmentCount;
                coder.trace(new PerTraceContainer(numElem, outerTraceFragmentCount, extensible, outsideExtensionRoot, isFixedLength));
            }

            // Storage is allocated even for zero elements, so an empty value still receives an
            // empty storage.
            obj = (ObjectStorage)coder.allocate(val, 2);
            writer = obj.getWriter(false);

            // Process elements encoded
            if (numElem > 0) {
                // The upper bound is checked on the running total before a fragment is decoded;
                // for example, with bound 100, 64 decoded and a next fragment of 40, the total of
                // 104 is rejected before those 40 are read.
                TypeInfo elemTypeInfo = containerInfo.getElementType(coder.getProject());

                while (numElem > 0) {
                    if ( hasUpperBound && (count+numElem) > upperBound )
                        throw new DecoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + (count+numElem));
                    //Decode elements

                    for (int i = 0; i < numElem; ++i)
                    {
                        // Decode next element to storage.
                        AbstractData element = container.createInstance();
                        // Decode element
                        element = coder.decodeType(strm, element, elemTypeInfo,
                                null, count + i);
                        // write the decoded element to storage.
                        writer.writeObject(element);
                        // delete the element
                        element.delete();
                    }
                    // Increase element counter.
                    count += numElem;

                    // process any fragmenting.
                    // If the "more fragments flag" was false, we are done.
                    if (moreFragmentsFlag) {
                        // Reads the next fragment's element count, with the previous count as an
                        // argument; a count of 0 ends the loop.
                        numElem = coder.decodeLengthDeterminant(strm,numElem);
                        moreFragmentsFlag = coder.moreFragments();
                        if (coder.tracingEnabled()) {
                            coder.trace(new PerTraceContainer(numElem, ++outerTraceFragmentCount, extensible, outsideExtensionRoot, true));
                        }
                    }
                    else {
                        // With no further fragments, clearing the count ends the loop.
                        numElem = 0;
                    }
                }
            }

            // The lower bound can only be checked after all fragments, because an individual
            // fragment may be shorter than the bound; it also holds when no element was decoded.
            if ( hasLowerBound && count < lowerBound)
                throw new DecoderException(ExceptionDescriptor._sizeConstraint,null, "length = " + (count) );

            try {
                writer.close();
            } finally {
                writer = null;
            }

            // In strict mode, equality here means the bit disagrees with the decoded count, since
            // the bit should be the opposite of being in the root.
            if (extensible && coder.isStrictCodingEnabled() && outsideExtensionRoot == valueIsInExtensionRoot(count, containerInfo))
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                        outsideExtensionRoot
                        ? "extension bit is set but the length is in the extension root"
                        : "extension bit is not set but the length is not in the extension root"
                );
        } catch (Exception e)
        {
            // On failure the writer is closed if still open; a close failure replaces the original
            // exception.
            if(writer!=null)
                try{writer.close();}catch(Exception e0){e=e0;}
            throw DecoderException.wrapException(e);
        }

        // The container receives the storage only when decoding succeeds.
        container.setValue(obj);
        return val;
    }




    //Singleton object
    static PerCoderPrimitive c_primitive = new PerHugeSequenceOf();
}
