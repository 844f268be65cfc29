/*
 * Encodes and decodes PER restricted character strings held in a CharStorage, streaming characters
 * through a Reader or Writer. For known-multiplier types (KMCStringInfo) the code does four
 * things: it handles the extension bit, picks a permitted alphabet and a character width through
 * PerKMCStrUtil, checks size bounds, and decides whether octet alignment comes before the
 * characters. Other string types use an 8-bit width with no extension bit, no bounds and no
 * alignment. Characters move in fragments sized by the coder, and each fragment is followed by a
 * length determinant for the rest. writeChars and readChars map characters to or from alphabet
 * indices when PerKMCStrUtil.useIndices says so.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeGeneralString;
import com.obvivia.asn1.HugeGraphicString;
import com.obvivia.asn1.HugeObjectDescriptor;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.asn1.HugeUTF8String;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PAInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 *  PER codec for huge restricted strings.
 */
class PerHugeString extends PerBoundedVector
{
    /**
     * Returns the singleton instance.
     */
    static PerCoderPrimitive getInstance()
    {
        return c_primitive;
    }


    /**
     * Returns the bits written: the extension bit, every length determinant, any alignment
     * padding, and fragment length times character width for the characters.
     */
    @Override
    final int encode(
            PerCoder coder,
            AbstractData val,
            TypeInfo typeInfo,
            OutputBitStream strm)
            throws EncoderException
    {
        int totalLength = 0;
        Reader reader = null;

        // Canonical encoding is refused for the types that isNKMCWithEscapes matches.
        if(coder.isCanonical() && isNKMCWithEscapes(val))
            throw new EncoderException(ExceptionDescriptor._cper_enc_not_implemented,null);

        try
        {
            HugeRestrictedString strVal = (HugeRestrictedString) val;
            int numChars = strVal.getSize();
            CharStorage charStorage = strVal.charStorageValue();

            // encode from char storage.
            if (numChars < 0)
                throw new EncoderException(ExceptionDescriptor._indef_len_VIF, null);

            PAInfo paInfo = null;
            Bounds bounds = null;
            boolean alignmentRequired  = false;
            boolean isFixedLength = true;

            boolean extensible = false;
            boolean outsideExtensionRoot = false;
            // Without KMC information, paInfo stays null and each character takes 8 bits.
            int charWidthInBits = 8; // If paInfo is null then use ASCII

            if( typeInfo instanceof KMCStringInfo){
                KMCStringInfo kmcStringInfo = (KMCStringInfo)typeInfo;
                extensible = typeIsExtensible(kmcStringInfo);
                outsideExtensionRoot = extensible && !valueIsInExtensionRoot(numChars,kmcStringInfo); // Extension bit in front of the length.
                // Alignment starts as required for KMC strings and may be dropped below for short
                // bounded strings.
                alignmentRequired = true;

                // encode the extension bit
                if(extensible){
                    strm.writeBit(outsideExtensionRoot);
                    ++totalLength;
                }
                // The alphabet choice depends on whether the value is outside the root, and the
                // character width follows from that alphabet and the coder's aligned setting.
                paInfo = PerKMCStrUtil.selectPAInfo(coder,strVal,kmcStringInfo,outsideExtensionRoot);
                charWidthInBits = PerKMCStrUtil.computeCharWidth(paInfo, coder.isAligned());

                // Cannot do a fixed length encode if extending the string.
                if(!outsideExtensionRoot && kmcStringInfo.isBounded()){
                    // Bounds are taken only inside the root; outside it the length is written
                    // unconstrained and nothing is checked.
                    bounds = kmcStringInfo.getBounds();
                }
            }else{
                outsideExtensionRoot = false;
                alignmentRequired = false;
            }
            int outerTraceFragmentCount = 0;
            boolean moreFragmentsFlag;
            int fragmentLength;

            if(outsideExtensionRoot){
                totalLength += coder.encodeLengthDeterminant(numChars,strm);
            }else if( bounds != null){
                int lowerBound = 0;
                int upperBound = 0;
                if( bounds.hasLowerBound()) {
                    lowerBound = (int) bounds.getLowerBound();
                    // check the lower bound
                    if (numChars < lowerBound)
                        throw new EncoderException(ExceptionDescriptor._sizeConstraint,
                                null, "length = " + numChars);
                }
                if( bounds.hasUpperBound()) {
                    upperBound = (int) bounds.getUpperBound();
                    // check the upper bound
                    if (numChars > upperBound)
                        throw new EncoderException(ExceptionDescriptor._sizeConstraint,
                                null, "length = " + numChars);
                }
                if( bounds.hasUpperBound() && bounds.hasLowerBound()){
                    if ( upperBound < 65536)
                    {
                        // No padding is needed when a fixed size fits in 16 bits, for example
                        // upper 2 at width 8 giving 16 bits; for variable sizes the product must
                        // be below 16, so 1..2 at width 8 keeps padding but width 7 (14 bits)
                        // drops it. Upper bounds of 65536 or more always keep alignment.
                        if( upperBound == lowerBound ){
                            // The flag only affects the trace record, as in the sequence codec.
                            if(coder.tracingEnabled())
                                isFixedLength = false;
                            // Min == max so no need for Pad.
                            // Determine need for Pad, which is not encoded.
                            if(alignmentRequired &&
                                    ((upperBound * charWidthInBits) <= 16))
                                alignmentRequired = false;
                        }else{    // min != max
                            // Determine need for Pad, which is not encoded.
                            if(alignmentRequired &&
                                    ((upperBound * charWidthInBits) < 16))
                                alignmentRequired = false;
                        }
                    }
                    totalLength += coder.encodeLengthDeterminant( numChars , lowerBound, upperBound, strm);

                }else{  // min or max missing
                    // With only one bound the unconstrained length form is written, even though
                    // the bound that exists was checked above.
                    totalLength += coder.encodeLengthDeterminant( numChars, strm);
                }
            }else{  // non-bounded
                totalLength += coder.encodeLengthDeterminant( numChars , strm);
            }

            moreFragmentsFlag = coder.moreFragments();

            // The number of items encoded in a fragment.
            if(moreFragmentsFlag)
                fragmentLength = coder.fragmentLength();
            else
                fragmentLength = numChars;


            // Trace the fragment if tracing enabled.
            if (coder.tracingEnabled()) {
                if(moreFragmentsFlag)
                    ++outerTraceFragmentCount;
                // The trace reports 8 bits per character whatever the real character width.
                coder.trace(new PerTracePrimitive(
                        8*fragmentLength,
                        outerTraceFragmentCount,
                        extensible, outsideExtensionRoot,isFixedLength ));
            }

            // Align if necessary.
            if(fragmentLength > 0 && charWidthInBits > 0 && alignmentRequired){

                // Padding is added only when characters follow; coder.align returns the bits it
                // adds, which are counted.
                totalLength += coder.align(strm);
            }

            // A zero character width writes no character bits, so the reader is opened only when
            // bits and characters both exist.
            if(charWidthInBits > 0 && numChars > 0){
                reader = charStorage.getReader();
            }

            // Each pass writes one fragment. For example, 100 characters with 64-character
            // fragments write 64, then a length of 36, then 36 more, and stop once the coder
            // reports no more fragments.
            while (true)
            {
                if(fragmentLength > 0)
                {
                    // Process any fragmenting - if the more fragments indicator
                    // is false, we have encoded all of the data and processing can
                    // stop.
                    if(charWidthInBits > 0) {
                        writeChars(reader, fragmentLength, paInfo, charWidthInBits, strm);
                    }
                    if(coder.tracingEnabled()){
                        // A placeholder is traced instead of the actual characters.
                        coder.trace( new PerTraceContents ( "<ValueInFile>" ) );
                    }
                    numChars -= fragmentLength;
                    // writeChars writes exactly charWidthInBits per character, so the bit count is
                    // the product.
                    totalLength += (fragmentLength * charWidthInBits);
                    if(moreFragmentsFlag){
                        //Encode the number of items encoded in this fragment.
                        totalLength += coder.encodeLengthDeterminant( numChars, strm);
                        moreFragmentsFlag = coder.moreFragments(); // does it exist another fragment?
                        if (moreFragmentsFlag)
                            fragmentLength = coder.fragmentLength();
                        else
                            fragmentLength = numChars;
                        if(coder.tracingEnabled())
                            coder.trace(new PerTracePrimitive(8*fragmentLength,++outerTraceFragmentCount, extensible,outsideExtensionRoot,true));
                    }else
                    {
                        break;
                    }
                }else
                {
                    // An empty fragment ends the loop, which also covers a zero remaining count
                    // after fragmenting.
                    break;
                }
            }
            // When the last fragment was empty, a content record is still traced after its length
            // record.
            if(coder.tracingEnabled() && fragmentLength == 0)
                coder.trace(new PerTraceContents("<ValueInFile>"));

            if(reader != null)
            {
                try {
                    // The finally nulls the reader so that the catch block cannot close it twice.
                    reader.close();
                } finally {
                    reader = null;
                }
            }

        } catch (Exception e)
        {
            // A close failure during cleanup replaces the original exception before it is wrapped.
            if(reader != null)
                try{reader.close();}catch(Exception ee){e=ee;}
            throw EncoderException.wrapException(e);
        }
        return totalLength;
    }

    // True for string types that may carry escape sequences.
    private boolean isNKMCWithEscapes(AbstractData val) {
        // These three string types get the canonical-encode and strict-decode refusals.
        return val instanceof HugeGeneralString
                || val instanceof HugeGraphicString
                || val instanceof HugeObjectDescriptor;
    }

    /**
     * Helper method that writes a set of characters from a reader to a BitStream.
     */
    private void writeChars(
            Reader reader,
            int numbToRead,
            PAInfo paInfo,
            int charWidthInBits,
            OutputBitStream strm)
            throws EncoderException, IOException
    {
        // Whether to map characters to alphabet indices is decided once for the whole fragment.
        boolean lookupIndices = PerKMCStrUtil.useIndices(paInfo, charWidthInBits);

        for (int iChar = 0; iChar < numbToRead; iChar++) {
            int ch=reader.read();
            if (lookupIndices) {
                try {
                    // A character not in the permitted alphabet makes charToIndex throw, which is
                    // reported as an alphabet constraint error naming the character.
                    ch = paInfo.charToIndex(ch);
                } catch (IndexOutOfBoundsException e) {
                    throw new EncoderException(ExceptionDescriptor._oPA_constraint, null, ch);
                }
            }
            // Each value, either a raw character code or an index, takes exactly charWidthInBits
            // bits.
            strm.writeBits(ch, charWidthInBits);
        }
    }

    /**
     *  Perform decode
     * @throws DecoderException
     */
    @Override
    AbstractData decode(
            PerCoder coder,
            InputBitStream strm,
            AbstractData val,
            TypeInfo typeInfo)
            throws DecoderException
    {
        Writer writer = null;
        CharStorage stor;
        HugeRestrictedString out = (HugeRestrictedString) val;
        // Strict decoding is refused for UTF8String and for the types isNKMCWithEscapes matches.
        if(coder.isStrictCodingEnabled()  && (val instanceof HugeUTF8String || isNKMCWithEscapes(val) ))
            throw new DecoderException(ExceptionDescriptor._per_strict_dec_not_implemented,null);

        try
        {
            int iCount = 0;
            boolean moreFragmentsFlag;
            PAInfo paInfo = null;
            Bounds bounds = null;
            int outerTraceFragmentCount = 0;
            boolean alignmentRequired;
            int charWidthInBits = 8;

            boolean extensible;
            boolean outsideExtensionRoot = false;
            boolean isFixedLength=true;


            if( typeInfo instanceof KMCStringInfo)
            {
                KMCStringInfo kmcStringInfo = (KMCStringInfo)typeInfo;
                extensible = typeIsExtensible(kmcStringInfo);
                outsideExtensionRoot = false;
                alignmentRequired = true;
                // The extension bit is read only for extensible KMC types, before the alphabet is
                // chosen, because the alphabet depends on it.
                if( extensible) outsideExtensionRoot = strm.readBit();
                paInfo = PerKMCStrUtil.selectPAInfo(coder,out,kmcStringInfo,outsideExtensionRoot);
                charWidthInBits = PerKMCStrUtil.computeCharWidth(paInfo, coder.isAligned());

                // Bounds apply only inside the root, as in the encoder.
                if(!outsideExtensionRoot && kmcStringInfo.isBounded())
                    bounds = kmcStringInfo.getBounds();

            }else{
                extensible = false;
                outsideExtensionRoot = false;
                alignmentRequired = false;
            }
            int lowerBound = 0;
            int upperBound = 0;
            boolean hasLowerBound = false;
            boolean hasUpperBound = false;

            int iLength;
            if( outsideExtensionRoot)   //Extension
            {
                iLength = coder.decodeLengthDeterminant( strm,-1);
            }else if( bounds != null)
            {
                if(bounds.hasLowerBound())
                {
                    lowerBound = (int)bounds.getLowerBound();
                    hasLowerBound = true;
                }
                if(bounds.hasUpperBound())
                {
                    upperBound = (int)bounds.getUpperBound();
                    hasUpperBound = true;
                }
                if( hasLowerBound && hasUpperBound) {
                    // This repeats the encoder's alignment rule exactly, so the decoder skips the
                    // same padding that was written.
                    if(upperBound<65536 )
                    {
                        if(upperBound == lowerBound)
                        { // Min == Max so no need for Pad
                            if (coder.tracingEnabled()) isFixedLength = false;
                            // Determine need for Pad, which is not encoded.
                            if(alignmentRequired && (upperBound*charWidthInBits)<=16)
                                alignmentRequired = false;

                        }else   // Min != Max
                            // Determine need for Pad, which is not encoded.
                        if(alignmentRequired && (upperBound*charWidthInBits)<16)
                            alignmentRequired = false;
                    }
                    iLength = coder.decodeLengthDeterminant(strm,lowerBound,upperBound);
                }else  // Min or Max values missing
                    iLength = coder.decodeLengthDeterminant(strm,-1);
            }else // Non-bounded objects
                iLength = coder.decodeLengthDeterminant(strm,-1);

            moreFragmentsFlag = coder.moreFragments();

            // Trace number of bytes/bits encoded in this fragment.
            if (coder.tracingEnabled()) {
                if(moreFragmentsFlag)
                    ++outerTraceFragmentCount;
                coder.trace(new PerTracePrimitive(8*iLength, outerTraceFragmentCount, extensible, outsideExtensionRoot,isFixedLength));
            }

            // Align if necessary.
            if(iLength > 0 && charWidthInBits > 0 && alignmentRequired){
                // Padding is skipped only when characters follow; the decoder does not count bits,
                // so the result is ignored.
                coder.align(strm);
            }
            // Storage is allocated even for an empty string.
            stor = (CharStorage)coder.allocate(val, 1);
            writer = stor.getWriter(false);

            while (iLength > 0) {
                // The running total is checked against the upper bound before a fragment's
                // characters are read.
                if ( hasUpperBound && (iCount+iLength) > upperBound )
                    throw new DecoderException(
                            ExceptionDescriptor._sizeConstraint,
                            null,
                            "length = " + (iCount + iLength));

                readChars(strm,writer, iLength,paInfo,charWidthInBits);
                if(coder.tracingEnabled()){
                    coder.trace( new PerTraceContents ( "<ValueInFile>" ) );
                }
                iCount += iLength;
                if ( moreFragmentsFlag ) {
                    // Reads the remaining length for the next fragment; a value of 0 ends the
                    // loop.
                    iLength = coder.decodeLengthDeterminant(strm, iLength);
                    moreFragmentsFlag = coder.moreFragments();
                    if (coder.tracingEnabled()) {
                        coder.trace(new PerTracePrimitive(8*iLength,++outerTraceFragmentCount, extensible,outsideExtensionRoot,true));
                    }
                }
                else
                    break;
            }
            // The lower bound is checked only after every fragment has been read, because a single
            // fragment may be shorter than the bound.
            if ( hasLowerBound && iCount < lowerBound )
                throw new DecoderException(
                        ExceptionDescriptor._sizeConstraint,
                        null,
                        "length = " + (iCount ));


            if(coder.tracingEnabled())
            {
                // An empty final fragment still gets a content trace record, matching the encoder.
                if(iLength == 0)
                    coder.trace(new PerTraceContents("<ValueInFile>"));
            }
            try {
                // The finally clears the writer so that the catch block cannot close it twice.
                writer.close();
            } finally {
                writer = null;
            }


            // The cast holds because extensible can be true only for KMC types; an equal
            // comparison means the extension bit contradicts the decoded length.
            if (extensible && coder.isStrictCodingEnabled() && outsideExtensionRoot == valueIsInExtensionRoot(iCount, (KMCStringInfo)typeInfo))
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                        outsideExtensionRoot
                        ? "extension bit is set but the length is in the extension root"
                        : "extension bit is not set but the length is not in the extension root"
                );
        } catch(Exception e){
            // A close failure during cleanup replaces the original exception before wrapping.
            if(writer!=null) { try { writer.close(); } catch(Exception ee) {e=ee;} }
            throw DecoderException.wrapException(e);
        }
        // The string receives the storage only on success.
        out.setValue(stor);
        return out;
    }

    /**
     * Reads iCount characters of charWidthInBits each from the stream and writes them to the
     * writer, in order.
     */
    void readChars(
            InputBitStream strm,
            Writer writer,
            int iCount,
            PAInfo paInfo,
            int charWidthInBits) throws DecoderException, IOException
    {
        // Read each character, mapping it through the permitted alphabet
        // when indices are used, or validating it against the alphabet otherwise.
        boolean lookupIndices = PerKMCStrUtil.useIndices(paInfo, charWidthInBits);
        for (int iChar = 0; iChar < iCount; iChar++) {
            int ch = strm.readBits(charWidthInBits);
            if (lookupIndices) {
                try {
                    // An index outside the alphabet is reported with its position in this
                    // fragment.
                    ch = paInfo.indexToChar(ch);
                }
                catch (IndexOutOfBoundsException e) {
                    throw new DecoderException(ExceptionDescriptor._oPA_constraint, null, "??" + " at position " + iChar);
                }
            } else if (paInfo != null) {
                try {
                    // Without index mapping, a raw character is still checked against a present
                    // alphabet; the returned index is discarded.
                    paInfo.charToIndex(ch);
                }
                catch (IndexOutOfBoundsException e) {
                    throw new DecoderException(ExceptionDescriptor._oPA_constraint, null, ch);
                }
            }
            // Each character is written as soon as it is read, so nothing builds up in memory.
            writer.write(ch);
        }
    }



    // Singleton
    static PerCoderPrimitive c_primitive = new PerHugeString();
}
