package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.Coder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;
import java.util.BitSet;
import com.obvivia.util.ExceptionDescriptor;

class PerSequence extends PerCoderPrimitive {

     static PerCoderPrimitive getInstance() {
	     return c_primitive;
     }

    /**
     * Encode collection.
     *
     */

    @Override
    int encode(PerCoder coder, AbstractData data, TypeInfo typeInfo,
               OutputBitStream out) throws EncoderException
    {
        int nItems = 0;

        try {
            AbstractCollection collection = (AbstractCollection)data;
            CollectionInfo collectionInfo = (CollectionInfo)typeInfo;

            Fields fields = collectionInfo.getFields();
            int nFields = fields.count();

            // Used to specify the range of fields
            Fields extGroupFields = fields;
            int iStartFields = 0;
            int nStartFields = nFields;
            int iFirstExt = -1;  // index of the first extension (if any)
            int nExt = 0;   // number of extensions (if any)

            boolean bExtensible = collectionInfo.isExtensible();
            boolean bExtOccurred = false;

            if (bExtensible)
            {
                // determine the number of extensions (E) as declared in the
                // schema
                nExt = collectionInfo.numberOfKnownExtensions ();
                if (nExt > 0)
                {
                    // The extensions are taken to be the nExt consecutive fields starting at the
                    // first one flagged isExtension(). Returns -1 when none is flagged.
                    iFirstExt = firstExtension (fields, nFields);
                    // Number of root components; these get the root presence bitmap and values.
                    nStartFields = nFields - nExt;
                    // Example: fields [e1, e2, r1] with nExt 2 give iStartFields 2 and one root
                    // field. When the extensions sit at the end, neither branch applies and fields
                    // is used as is, limited to nStartFields.
                    if (0 == iFirstExt)
                    {
                        // root components follow the extensions - skip the extensions
                        iStartFields = iFirstExt + nExt;
                    }
                    else if (iFirstExt < nStartFields)
                    {
                        // there are some components but they are not in front
                        // of the extensions - specify complement
                        extGroupFields =
                            new FieldsSegmentComplement (
                                fields, iFirstExt, nExt);
                    }
                }
                // since bExtensible is TRUE, calculate bExtOccurred here
                bExtOccurred = checkExtensions(coder,
                                               collection,
                                               fields,
                                               iFirstExt,
                                               nExt);
                // The extension bit precedes the root presence bitmap; decode reads it in the same
                // place before decodeFields.
                out.writeBit (bExtOccurred);  // write extension bit
                nItems++;
            }
            if (coder.tracingEnabled())
                coder.trace(new PerTraceCollection (bExtensible,
                                                         bExtOccurred));

            // Encode Field Values
            nItems += encodeFields (coder, collection, extGroupFields,
                                    iStartFields, nStartFields, out);

            // Encode Extension Field Values if necessary
            if (bExtOccurred)
            {
                // Only written when the extension bit is set, so decode reads this part only when
                // the bit is 1.
                nItems += encodeExtensions (coder, collection, fields, iFirstExt,
                                            nExt, out);
            }

        } // catch and exception so it can be nested in thrown EncoderException
        catch (Exception e) {
	        throw EncoderException.wrapException (e);
        }
        // Number of bits written, counting the extension bit, the presence bits and the encoded
        // values.
        return (nItems);
    }

    /**
     * Checks if any of the extension components (or unknown extensions)
     * are present and ensures that no mandatory extension component is
     * missing in front of a present one.
     *
     * @exception EncoderException thrown if MANDATORY component is NOT present
     *
     */
     final boolean checkExtensions(PerCoder coder, AbstractCollection collection, Fields fields,
                                          int iFirstExt, int nExt)
        throws EncoderException, MetadataException
    {
        // The result says whether any extension will be encoded. It also rejects a present
        // extension that follows an absent mandatory one, so the encoder never emits what
        // decodeExtensions would refuse.
        boolean bExt = false;
        FieldInfo firstAbsent = null;

        for (int e = 0; e < nExt; e++)
        {
            FieldInfo fld = fields.getFieldInfo(iFirstExt+e);
            if (!fld.isRemoved()) 
            {
                int fi = fld.getFieldId();
                if (collection.componentIsPresent (fi))
                {
                    // In canonical mode a present value equal to its default is encoded as absent,
                    // so it does not set the extension bit.
                    if (!fld.hasDefault() || !coder.isCanonical() ||
                        !(fld.getDefaultValue ().abstractEqualTo (collection.getComponent(fi))))
                    {
                        bExt = true;
                    }
                    // The ordering check runs for every present extension, including one that
                    // canonical mode will omit as equal to its default.
                    if (null != firstAbsent)
                    {
                        throw new EncoderException (
                            ExceptionDescriptor._mandatory_field, null,
                            firstAbsent.getFieldName ());
                    }
                }
                else if (!fld.isOptional() && null == firstAbsent)
                {
                    // remember the first absent mandatory extension
                    firstAbsent = fld;
                }
            }
        } 
        // this combines the above with any subtype-specific
        // extensions that may be present e.g. unknown extensions
        if (checkUnknownExtensions(collection))
        {
            if (null != firstAbsent)
            {
                throw
                    new EncoderException (
                        ExceptionDescriptor._mandatory_field,
                        null, firstAbsent.getFieldName ());
            }
            bExt = true;
        }
        return (bExt);
    }

    /**
     * Check for the presence of unknown extensions in this collection.
     *
     * @param collection The collection object which may contain unknown extensions
     * 
     * @return indicates whether this collection contains unknown extensions
     *
     */
    boolean checkUnknownExtensions(AbstractCollection collection)
    {
        // Returns false, so a plain SEQUENCE never reports unknown extensions.
        return false;
    }
    
    
    /**
     * Encode group of non-extension components.
     *
     * @param collection The collection data type being encoded
     * 
     * @param fields The all fields of the collection being encoded
     * 
     * @param iStart The index of the first non-extension field
     * 
     * @param nNonExt The number of non-extension fields
     * 
     * @param out The OutputBitStream into which to encode
     * 
     * @exception EncoderException Thrown of ENCODING FAILURE on non-extension component(s)
     *
     */

    final int encodeFields(PerCoder coder, AbstractCollection collection, Fields fields,
                                  int iStart, int nNonExt, OutputBitStream out)
        throws EncoderException
    {
        int count = 0;

        try
        {
            // Write Optional Field Bitmap
            int field;
            FieldInfo fldInfo;
            // One presence bit is written per optional field in the range, including removed ones,
            // which always get 0.
            int nOpt = numberOfOptionalFields (fields, iStart, nNonExt);
            // More than 65536 optional fields in one bitmap are rejected rather than encoded. The
            // error code tells a group apart from the root by whether the first field is grouped.
            if (nOpt > 65536)
            {
                if (nNonExt > 0 && fields.getFieldInfo(iStart).isGrouped ())
                    throw new EncoderException (
                        ExceptionDescriptor._too_many_optional_in_group, 
                        null, nOpt);
                else
                    throw new EncoderException (
                        ExceptionDescriptor._too_many_optional_fields, 
                        null, nOpt);
            }
            for (field = 0; field < nNonExt; field++)
            {
                fldInfo = fields.getFieldInfo (iStart + field);
                if (fldInfo.isOptional ())
                {
                    boolean bPresent = false;
                    if (!fldInfo.isRemoved())
                    {
                        int fi = fldInfo.getFieldId();
                        bPresent = collection.componentIsPresent (fi);
                        // Canonical rule: a present value equal to the default gets presence bit
                        // 0. The value loop below must apply the same test, or the bitmap and the
                        // values disagree.
                        if (bPresent &&
                            fldInfo.hasDefault() &&
                            coder.isCanonical())
                            bPresent = !(fldInfo.getDefaultValue ().abstractEqualTo (collection.getComponent(fi)));
                    }
                    out.writeBit (bPresent);   // write presence bit
                    if (bPresent)
                        count++;
                }
            }
            // This must run before the value loop, because nOpt is reused there as the running bit
            // total. nNonExt - nOpt + count is the number of mandatory plus present optional
            // fields.
            if (coder.tracingEnabled()) {
                fldInfo = null;
                // The trace is skipped for extension groups; decodeFields skips it the same way.
                if (nNonExt > 0)
                    fldInfo = fields.getFieldInfo(iStart);
                if (null == fldInfo || !fldInfo.isGrouped ())
                    coder.trace (new PerTraceComponents(
                        nNonExt - nOpt + count));
            }

            // Encode Field Values
            for (field = 0; field < nNonExt; field++)
            {
                fldInfo = fields.getFieldInfo (iStart + field);
                if (!fldInfo.isRemoved())
                {
                    int fi = fldInfo.getFieldId();
                    boolean isPresent = collection.componentIsPresent (fi);
                    // Mandatory fields are always encoded. Optional fields are encoded only when
                    // present, and removed fields never.
                    if (!fldInfo.isOptional() || isPresent)
                    {
                        TypeInfo typeInfo = fldInfo.getTypeInfo ();
                        AbstractData obj = collection.getComponent(fi);
                        // Skips the value only for a present field equal to its default in
                        // canonical mode, which matches the presence bit written above.
                        if (!isPresent ||
                            !fldInfo.hasDefault() ||
                            !coder.isCanonical() ||
                            !(fldInfo.getDefaultValue ().abstractEqualTo (collection.getComponent(fi))))
                        {
                            // From here on nOpt holds the running total: the presence bits plus
                            // the bits returned for each value.
                            nOpt += coder.encodeType(obj, typeInfo,
                                                      fldInfo, -1, out);
                        }
                    }
                }
            }
            // presence bits plus the bits of the encoded values
            return (nOpt);
        }
        // catch and exception so it can be nested in thrown EncoderException
        catch (Exception e) {
            throw EncoderException.wrapException (e);
        }
    }

    /**
     * Encode group of extension components. The subtypes of SEQUENCE
     * (SEQUENCE, SET) require different processing in order to write
     * the encodings for the extensions, therefore, this is very different
     * from the base class version of this method.
     *
     * @param collection The collection data type being encoded
     *
     * @param fields The ALL fields of the collection being encoded
     *
     * @param iFirstExt The index of the first extension field
     *
     * @param nExt The number of extension fields
     *
     * @param out The OutputBitStream into which to encode
     *
     * @exception EncoderException Thrown on encoding failure
     *
     */

    final int encodeExtensions(PerCoder coder, AbstractCollection collection, Fields fields,
                                      int iFirstExt, int nExt, OutputBitStream out)
        throws EncoderException
    {
        // Wire order: bitmap length, known presence bits, unknown presence bits, known extension
        // values, then unknown values. decodeExtensions relies on this order.
        int count = 0;

        try
        {
            // Encode "normally small length" of extension bitmap.
            count += coder.encodeNormallySmallLength(numberOfKnownExtensions (fields, iFirstExt, nExt)
                                                     + numberOfUnknownExtensions (collection),
                                                     out);

            // After the normally small length is written, a length of 16384 or more would need
            // fragmentation. That case is reported as an error instead.
            if (coder.moreFragments()) {
                throw new EncoderException (
                    ExceptionDescriptor._too_many_ext_additions, null, 
                    "16384 or more");
            }

            // Write presence/absence bits of the known extensions
            count += writeExtensionPreamble(coder, collection, fields, iFirstExt, 
                                      nExt, out);
            // followed by the presence bits of the unknown extensions
            count += writeUnknownExtensionPreamble (collection, out);

            int iExt = 0;
            int iElementNumber = 0;
            FieldInfo fldInfo;
            // Each extension value is first written to this wrapper. completeWrappedEncoding then
            // emits it with its length determinant. The try-with-resources closes the wrapper
            // before the unknown extensions go to out directly.
            try (FragmentedOutputStream os =
                     new FragmentedOutputStream (
                         coder, out))
            {
                while (iExt < nExt)
                {
                    fldInfo = fields.getFieldInfo(iFirstExt + iExt);
                    if (fldInfo.isGrouped())
                    {
                        // Group ordinal passed to completeWrappedEncoding. Ungrouped extensions
                        // pass -1 instead.
                        iElementNumber += 1;
                        int iStartExt = iExt;
                        boolean bIsCollection = fldInfo.isGroup();
                        boolean bValue = false;
                        // Consumes one run of grouped fields with the same isGroup() flag, the
                        // same run that writeExtensionPreamble turned into a single bit.
                        while (iExt < nExt)
                        {
                            if (!fldInfo.isRemoved())
                            {
                                int fi = fldInfo.getFieldId();
                                if (collection.componentIsPresent (fi) &&
                                        (!fldInfo.hasDefault() ||
                                         !coder.isCanonical() ||
                                         !(fldInfo.getDefaultValue ().abstractEqualTo (collection.getComponent(fi)))))
                                {
                                    bValue = true;
                                }
                            }
                            ++iExt;
                            if (iExt >= nExt)
                                break;
                            fldInfo = fields.getFieldInfo (iFirstExt + iExt);
                            if (!fldInfo.isGrouped() ||
                                fldInfo.isGroup() != bIsCollection)
                                break;
                        }
                        // An absent group writes nothing here; its 0 bit in the preamble already
                        // marks it.
                        if (bValue)              // if field is present
                        {
                            // Encode current group of extensions with values
                            encodeFields (coder, collection, fields, iFirstExt + iStartExt, 
                                          iExt - iStartExt, os);

                            // wrap the group encoding with its length determinant
                            count += coder.completeWrappedEncoding (os, null, null, iElementNumber);
                        }
                        // iExt has already been moved past the group by the inner loop, so the
                        // shared increment below must be skipped.
                        continue;
                    }

                    // not grouped
                    if (!fldInfo.isRemoved())
                    {
                        int fi = fldInfo.getFieldId();
                        if (collection.componentIsPresent (fi))
                        {
                            TypeInfo typeInfo = fldInfo.getTypeInfo ();
                            AbstractData obj = collection.getComponent(fi);
                            // Same canonical test as the preamble bit, so a value is written only
                            // when its bit was 1.
                            if (!fldInfo.hasDefault() ||
                                !coder.isCanonical() ||
                                !(fldInfo.getDefaultValue ().abstractEqualTo (obj)))
                            {
                                // Encode extension with a value.
                                coder.encodeType(obj, typeInfo, fldInfo, -1, os);

                                // wrap the extension encoding with its length determinant
                                count += coder.completeWrappedEncoding (
                                    os, typeInfo, fldInfo, -1);
                            }
                        }
                    }

                    iExt++;
                }
            }

            count += encodeUnknownExtensions (coder, collection, out);
        }
        // catch and exception so it can be nested in thrown EncoderException
        catch (Exception e) {
            throw EncoderException.wrapException (e);
        }
        return (count);
    }

    /**
     * The subtypes of SEQUENCE override this to provide an encoder
     * for unknown extensions.  (SEQUENCE itself never has unknowns).
     * Returns the number of bits needed to encode the unknown
     * extensions.
     *
     * @param collection The collection data type being encoded
     * 
     * @param out The OutputBitStream into which to encode
     * 
     * @return number of encoded bits
     * 
     * @exception EncoderException encoding failure
     *
     */
    
    int encodeUnknownExtensions(PerCoder coder, AbstractCollection collection, 
                                        OutputBitStream out)
        throws
            EncoderException
    {
        return (0);
    }

    /**
     * Encode preamble bits to identify (by absence) all extension fields not
     * containing a value.
     * 
     * @param collection The collection data type being encoded
     * 
     * @param fields The ALL fields of the collection being encoded
     * 
     * @param iStart The index of the first extension field
     * 
     * @param nFields The number of extension fields
     * 
     * @param out The OutputBitStream into which to encode
     * 
     * @return number of encoded bits
     * 
     * @exception EncoderException Thrown if a mandatory component of an
     * extension group is absent after a present component of the group
     *
     */

    final int writeExtensionPreamble(PerCoder coder, AbstractCollection collection, Fields fields,
                                             int iStart, int nFields, OutputBitStream out)
        throws EncoderException
    {
        int count = 0;

        try
        {
            // Writes exactly one bit per entry counted by numberOfKnownExtensions: one per
            // ungrouped field and one per run of grouped fields.
            int i = 0;
            FieldInfo fldInfo;
            int extensionIndex;
            while (i < nFields)
            {
                extensionIndex = iStart + i;
                fldInfo = fields.getFieldInfo(extensionIndex);
                boolean bValue = false;
                if (fldInfo.isGrouped())
                {
                    boolean bIsCollection = fldInfo.isGroup();
                    do
                    {
                        if (!fldInfo.isRemoved())
                        {
                            int fi = fldInfo.getFieldId();
                            if (collection.componentIsPresent (fi) &&
                                    (!fldInfo.hasDefault() ||
                                     !coder.isCanonical() ||
                                     !(fldInfo.getDefaultValue ().abstractEqualTo (collection.getComponent(fi)))))
                            {
                                bValue = true;       // a component of the group is present
                            }
                            else if (!fldInfo.isOptional ())
                            {
                                // Inside a group, an absent mandatory member after a present one
                                // is rejected. An absent mandatory member before any present one
                                // is not checked here.
                                if (bValue) {
                                    throw new EncoderException (
                                        ExceptionDescriptor._per_mandatory_field_in_group, 
                                        null, fldInfo.getFieldName ());
                                }
                            }
                        }
                        if (++i < nFields)
                        {
                            fldInfo = fields.getFieldInfo(iStart + i);
                            if (!fldInfo.isGrouped() ||
                                fldInfo.isGroup() != bIsCollection)
                                break;
                        }
                        else
                            break;
                    } while (true);
                }
                else
                {
                    if (!fldInfo.isRemoved())
                    {
                        int fi = fldInfo.getFieldId();
                        bValue = collection.componentIsPresent (fi) &&
                            (!fldInfo.hasDefault() || !coder.isCanonical() ||
                            !(fldInfo.getDefaultValue ().abstractEqualTo (collection.getComponent(fi))));
                    }
                    else
                        bValue = false;
                    ++i;
                }


                // Write the presence/absence bit that was just calculated
                out.writeBit (bValue); 
                ++count;
            }
        }
        // catch and exception so it can be nested in thrown EncoderException
        catch (Exception e) {
            throw EncoderException.wrapException (e);
        }

        return (count);
    }

    /**
     * Stub method overridden by types derived from SEQUENCE that
     * understand the unknown extension abstraction.
     *
     * @param collection The collection data type being encoded
     * 
     * @param out The OutputBitStream into which to encode
     * 
     * @return number of encoded bits
     * 
     * @exception EncoderException thrown if ENCODING FAILURE on unknown extension(s)
     *
     */
    
    int writeUnknownExtensionPreamble(AbstractCollection collection, OutputBitStream out)
        throws EncoderException
    {
        // Returns 0 and writes nothing, matching numberOfUnknownExtensions returning 0.
        return (0);
    }

    /**
     * Decode collection.
     * 
     * @param in The BitStream from which the decoded ASN.1 is read
     *
     * @param dobj The data object which receives the decoded components
     * 
     * @param typeInfo TypeInfo describing data type to be decoded
     * 
     * @return The decoded data object.
     * 
     * @exception DecoderException thrown on decoding failure
     *
     */
    
    @Override
    AbstractData decode(PerCoder coder, InputBitStream in, AbstractData dobj, TypeInfo typeInfo) 
        throws DecoderException
    {
        try
        {
            AbstractCollection collection = (AbstractCollection)dobj;
            CollectionInfo collectionInfo = (CollectionInfo)typeInfo;
            Fields fields = collectionInfo.getFields();
            // The field count is taken for the coder's project, and field type info below is
            // looked up the same way.
            int nFields = fields.count (coder.getProject());

            // Used to specify the range of fields
            Fields extGroupFields = fields;
            int iStartFields = 0;
            int nStartFields = nFields;
            int iFirstExt = -1;  // index of the first extension (if any)
            int nExt = 0;   // number of extensions (if any)

            boolean bExtensible = collectionInfo.isExtensible();
            boolean bExtOccurred = false;
            // Paired with closeScope after the try; that call is reached only when decoding did
            // not throw.
            if (typeInfo.isScope()) {
                coder.openScope(typeInfo);
            }
            if (bExtensible)
            {
                // determine the number of extensions (E) as declared in
                // the schema
                nExt = collectionInfo.numberOfKnownExtensions ();
                if (nExt > 0)
                {
                    iFirstExt = firstExtension (fields, nFields);
                    nStartFields = nFields - nExt;
                    if (0 == iFirstExt)
                    {
                        // root components follow the extensions - skip the extensions
                        iStartFields = iFirstExt + nExt;
                    }
                    else if (iFirstExt < nStartFields)
                    {
                        // there are some components but they are not in front
                        // of the extensions - specify complement
                        extGroupFields =
                            new FieldsSegmentComplement (
                                fields, iFirstExt, nExt);
                    }
                }
                // The bit is read even when no extensions are declared, since unknown extensions
                // may still follow.
                bExtOccurred = in.readBit ();
            }
            if (coder.tracingEnabled())
                coder.trace(new PerTraceCollection (bExtensible, bExtOccurred));

            // Decode Field Values
            decodeFields (coder, in, collection, extGroupFields, iStartFields, 
                          nStartFields);

            // Decode Extension Field Values if necessary
            if (bExtOccurred)
                decodeExtensions (coder, in, collection, fields, iFirstExt, nExt);
        }
        // catch and exception so it can be nested in thrown DecoderException
        catch (Exception e) {
            throw DecoderException.wrapException (e);
        }
        if (typeInfo.isScope()) {
            coder.closeScope(typeInfo);
        }
        return (dobj);
    }

    /**
     * Decode group of non-extension components.
     *
     * @param in The BitStream from which the decoded ASN.1 is read
     * 
     * @param collection The collection data type being decoded
     * 
     * @param fields The all fields of the collection being decoded
     * 
     * @param iStart The index of the first non-extension field
     * 
     * @param nNonExt The number of non-extension fields
     * 
     * @exception DecoderException thrown on decoding failure
     *
     */

    final void decodeFields(PerCoder coder, InputBitStream in, AbstractCollection collection, 
                                   Fields fields, int iStart, int nNonExt)
        throws DecoderException
    {
        // Declared outside the try so the catch block knows which value the decode loop had
        // reached. A failure while reading the bitmap leaves it at 0.
        int field = 0; // For catch block
        try
        {
            int count = 0;

            // Read Optional Field Bitmap
            boolean bPresent;
            FieldInfo fld;
            int nOpt = numberOfOptionalFields (fields, iStart, nNonExt);
            if (nOpt > 65536)
            {
                if (nNonExt > 0 && fields.getFieldInfo(iStart).isGrouped ())
                    throw new DecoderException (
                        ExceptionDescriptor._too_many_optional_in_group, 
                        null, nOpt);
                else
                    throw new DecoderException (
                        ExceptionDescriptor._too_many_optional_fields, 
                        null, nOpt);
            }
            for (int iField = 0; iField < nNonExt; iField++)
            {
                fld = fields.getFieldInfo (iStart + iField);
                if (fld.isOptional ())
                {
                    // read presence bit
                    bPresent = in.readBit ();
                    if (!fld.isRemoved())
                    {
                        int fi = fld.getFieldId();
                        if (bPresent)
                        {
                            // Create a new instance of the component
                            // that will be decoded.
                            collection.setComponent(
                                collection.createInstance (fi), fi);
                        }
                        else
                        {
                            // Mark the field absent in the collection object.
                            collection.setComponentAbsent(fi);

                            // An absent component with a default takes the default value
                            if (fld.hasDefault ())
                                coder.handleImpliedValue(fld);
                        }
                    }
                    else if (bPresent)
                    {
                        // A removed field can only be encoded as absent, so a 1 bit for it is
                        // invalid input.
                        throw new DecoderException (
                                  ExceptionDescriptor._per_field_removed,
                                  null, fld.getFieldName ());
                    }
                    if (bPresent)
                        count++;
                }
                else
                {// mandatory component
                    // set all the mandatory components to be present
                    int fi = fld.getFieldId();
                    // Mandatory components get a fresh instance before any value is read, so
                    // decodeType has an object to fill.
                    collection.setComponent(collection.createInstance (fi), fi);
                }
            }

            // In strict mode, a group whose members are all optional must have at least one
            // presence bit set. Otherwise it would have been encoded as absent in the extension
            // preamble.
            if (coder.isStrictCodingEnabled() &&
                nNonExt > 0 &&
                nNonExt == nOpt &&
                fields.getFieldInfo(iStart).isGrouped() &&
                count == 0)
                throw new DecoderException (
                    ExceptionDescriptor._inval_enc, 
                    null, "the presence mask of the extension group contains only zero bits");

            if (coder.tracingEnabled() &&
                !(nNonExt > 0 && fields.getFieldInfo(iStart).isGrouped ()))
                coder.trace(new PerTraceComponents(
                                 nNonExt - nOpt + count));

            // Decode Field Values
            for (field = 0; field < nNonExt; field++)
            {
                fld = fields.getFieldInfo (iStart + field);
                if (!fld.isRemoved())
                {
                    int fi = fld.getFieldId();
                    // The presence set by the bitmap loop decides which values follow, so the two
                    // loops must stay in this order.
                    if (!fld.isOptional () || collection.componentIsPresent (fi))
                    {
                        AbstractData obj = coder.decodeType (
                            in,
                            collection.getComponent (fi),
                            fld.getTypeInfo(coder.getProject ()),
                            fld, -1);
                        // a present value must not equal the default value
                        if (coder.isStrictCodingEnabled ()) {
                            validatePresence (coder, fld, obj);
                        }
                        collection.setComponent(obj, fi);
                    }
                }
            }
        } catch (Exception e) {
            // optionally clear the components that were not decoded
            if (coder.getOption (Coder.CLEAR_UNDECODED_COMPONENTS)) {
                FieldInfo fld = null;
                for (int i = field; i < nNonExt; i++) {
                    try {
                        fld = fields.getFieldInfo (iStart + i);
                    } catch (Exception e2) { continue; }
                    if (fld == null || fld.isRemoved()) continue;
                    int fi = fld.getFieldId();
                    if (fld.isOptional () && !collection.componentIsPresent (fi))
                        continue;
                    collection.setComponent(null, fi);
                }
            }
	        throw DecoderException.wrapException (e);
        }
    }

    /**
    * Check that an encoded value is legal; that is, if it is present,
    * that it does not equal the default value.
    *
    * @param coder The PerCoder to use
    * 
    * @param fldInfo The FieldInfo object describing the component
    * 
    * @param obj The decoded component object
    * 
    * @return true if the encoded value is legal
    * 
    * @exception MetadataException thrown if some metadata is missing
    * 
    * @exception DecoderException thrown if the present value equals the default value
    *
    */

    private boolean validatePresence(PerCoder coder, FieldInfo fldInfo, AbstractData obj)
        throws DecoderException, MetadataException
    {
        // In canonical mode, any present value equal to its default is rejected. Otherwise only
        // simple types are checked. The result is always true, and callers ignore it.
        if (fldInfo.hasDefault() &&
            (coder.isCanonical() || fldInfo.getTypeInfo(coder.getProject ()).isSimpleType()) &&
            fldInfo.getDefaultValue ().abstractEqualTo (obj)) {
            throw new DecoderException (
                ExceptionDescriptor._inval_enc, null, 
                "the value of the '" + fldInfo.getFieldName() + 
                "' field is present in the encoding but is identical "+
                "to the default value of the field");
        }
        return (true);
    }

    /**
     * Decode group of extension components. The subtypes of SEQUENCE
     * (SEQUENCE, SET) require different processing in order to read and
     * process the bits and octets for the extensions, therefore, this
     * is very different from the base class version of this method.
     * 
     * @param in The BitStream from which the decoded ASN.1 is read
     * 
     * @param collection The collection data type being decoded
     * 
     * @param fields The ALL fields of the collection being decoded
     * 
     * @param iFirstExt The index of the first extension field
     * 
     * @param nExt The number of extended fields
     * 
     * @exception DecoderException thrown on decoding failure
     *
     */
    
    final void decodeExtensions(PerCoder coder, InputBitStream in, AbstractCollection collection,
                                       Fields fields, int iFirstExt, int nExt)
        throws DecoderException
    {
        try
        {
            boolean bAtLeastOne = false;
            // Decode normally small length of extension bitmap
            int nExtBitmap = coder.decodeNormallySmallLength(in);

            if (coder.moreFragments()) {
                throw new DecoderException (
                    ExceptionDescriptor._too_many_ext_additions, null, 
                    "16384 or more");
            }

            
            // Read extension field presence/absence bitmap into a BitSet
            // where we can verify the presence pattern before we decode
            // actual encodings.
            int b;
            // All bits are read first so the absent-mandatory ordering can be checked as values
            // are decoded. The bits past the known entries are kept for decodeUnknownExtensions.
            BitSet pbuf = new BitSet (nExtBitmap);
            // for all possible known and unknown extensions
            for (b = 0; b < nExtBitmap; ++b)
            {
                if (in.readBit())
                {
                    pbuf.set (b);
                    if (!bAtLeastOne)
                        bAtLeastOne = true;
                }
                else
                    pbuf.clear (b);
            }

            // In strict mode, an extension bit of 1 with an all-zero bitmap is invalid.
            if (coder.isStrictCodingEnabled () && !bAtLeastOne)
            {
                throw new DecoderException (
                    ExceptionDescriptor._inval_enc, null, 
                    "when the extension bit is set the extension preamble must contain at least one non-zero bit");
            }

            // Read in each extension field specified in the presence bitmap
            int iExt = 0;    // index of ALL extensions in the collection
            int iElementNumber = 0;
            FieldInfo fieldInfo = null;
            // first absent mandatory extension (if any)
            FieldInfo prevFieldInfo = null;
            try (FragmentedInputStream is = 
    		    new FragmentedInputStream (
                    coder, in))
            {
                // for all known extensions
                for (b = 0; b < nExtBitmap && iExt < nExt; ++b)
                {
                    boolean bPresent = pbuf.get(b);
                    // Identify the collection type and value type for decoding
                    fieldInfo = fields.getFieldInfo(iFirstExt + iExt);
                    if (fieldInfo.isGrouped ())
                    {
                        iElementNumber += 1;
                        int iStartExt = iExt;
                        boolean bIsCollection = fieldInfo.isGroup();
                        // Walks the same run of grouped fields the encoder joined under one bit.
                        // When the bit is 0, every member is marked absent and takes its default.
                        do
                        {
                            if (!bPresent)
                            {
                                if (!fieldInfo.isRemoved())
                                {
                                    if (!fieldInfo.isOptional() && null == prevFieldInfo)
                                    {
                                        prevFieldInfo = fieldInfo;
                                    }
                                    collection.setComponentAbsent(fieldInfo.getFieldId());
                                    if (fieldInfo.hasDefault())
                                        coder.handleImpliedValue(fieldInfo);
                                }
                            }
                            else if (null != prevFieldInfo)
                            {
                                throw new DecoderException(
                                    ExceptionDescriptor._mandatory_field,
                                    null, prevFieldInfo.getFieldName ());
                            }
                            ++iExt;
                            if (iExt >= nExt)
                                break;
                            fieldInfo = 
                                fields.getFieldInfo(iFirstExt + iExt);
                            if (!fieldInfo.isGrouped() ||
                                fieldInfo.isGroup() != bIsCollection)
                                break;
                        } while (true);
                        if (bPresent)              // if field is present
                        {
                            if (coder.positionsEnabled ()) {
                                is.enablePositions (in.beginBitfield (false));
                            }
                            // Decode current group of extensions with values.
                            decodeFields (
                                            coder, is, collection, fields,
                                            iFirstExt + iStartExt, iExt - iStartExt);
                            // finish reading the length-wrapped group encoding
                            coder.completeWrappedEncoding (is, null, null, iElementNumber);
                            if (coder.positionsEnabled ()) {
                                in.endBitfield ();
                            }
                        }
                        // iExt is already past the group, so the shared increment must be skipped.
                        continue;
                    }
// else if not grouped
                    if (bPresent)
                    {
                        if (fieldInfo.isRemoved())
                            throw new DecoderException (
                                      ExceptionDescriptor._per_field_removed,
                                      null, fieldInfo.getFieldName ());
                        else if (null != prevFieldInfo)
                        {
                            throw new DecoderException(
                                ExceptionDescriptor._mandatory_field,
                                null, prevFieldInfo.getFieldName ());
                        }
                        int fi = fieldInfo.getFieldId();

                        TypeInfo typeInfo = fieldInfo.getTypeInfo(coder.getProject ());

                        // Decode extension value and set field in collection
                        if (coder.positionsEnabled ()) {
                            is.enablePositions (in.beginBitfield (false));
                        }
                        // The value is decoded into a new object, not into an existing component.
                        AbstractData obj = coder.decodeType(is, null, typeInfo, fieldInfo, -1);
                        if (coder.isStrictCodingEnabled ()) {
                            validatePresence (coder, fieldInfo, obj);
                        }
                        // finish reading the length-wrapped extension encoding
                        coder.completeWrappedEncoding (is, typeInfo, fieldInfo, -1);
                        if (coder.positionsEnabled ()) {
                            in.endBitfield ();
                        }
                        collection.setComponent(obj, fi);
                    }  // end of if field present
                    else if (!fieldInfo.isRemoved())
                    {
                        if (!fieldInfo.isOptional() && null == prevFieldInfo)
                            prevFieldInfo = fieldInfo;
                        collection.setComponentAbsent(fieldInfo.getFieldId());
                        if (fieldInfo.hasDefault())
                            coder.handleImpliedValue(fieldInfo);
                    }
                    ++iExt;
                }
            }
            // End of for all possible known and unknown extensions

            // make the rest of the known extensions that go
            // beyond the end of the encoding absent
            while (iExt < nExt)
            {
                fieldInfo = fields.getFieldInfo (iFirstExt + iExt);
                if (!fieldInfo.isRemoved())
                {
                    collection.setComponentAbsent(fieldInfo.getFieldId());
                    if (fieldInfo.hasDefault())
                        coder.handleImpliedValue(fieldInfo);
                }
                ++iExt;
            }

            // deal with unknown extensions (where applicable)
            decodeUnknownExtensions (
                coder, in, collection, prevFieldInfo, pbuf, b, nExtBitmap);
        }
        // catch and exception so it can be nested in thrown DecoderException
        catch (Exception e) {
            throw DecoderException.wrapException (e);
        }
    } 


    /**
     * This method is separate so it can be overridden by
     * subtypes so it can do the right thing for unknowns.
     *
     * @param coder The PerCoder
     * 
     * @param in The BitStream from which the decoded ASN.1 is read
     * 
     * @param collection the collection data type being decoded
     * 
     * @param prevFieldInfo The first absent mandatory extension field, or null
     * 
     * @param pbuf The BitSet container for the field
     * 
     * @param start The starting point in the buffer to get bits
     * 
     * @param end The end point in the buffer
     *
     * @exception DecoderException An unknown extension is present after
     * an absent mandatory extension
     *
     */
    
    void decodeUnknownExtensions(PerCoder coder, InputBitStream in,
                                        AbstractCollection collection,
                                        FieldInfo prevFieldInfo,
                                        BitSet pbuf, int start, int end)
        throws DecoderException
    {
        // don't decode unknowns if arg is null
        if (null != pbuf)
        {
            // skip any unknown extensions that are present
            for (int b = start; b < end; ++b)
            {
                if (pbuf.get(b))
                {
                    if (null != prevFieldInfo)
                    {
                        throw new DecoderException (
                            ExceptionDescriptor._mandatory_field, null, 
                            prevFieldInfo.getFieldName());
                    }
                    if (coder.tracingEnabled ())
                        coder.trace(new PerTraceField (
                                         "unknown-extension #" + b,
                                         null, "UNKNOWN EXTENSION"));
                    PerByteArray.skipByteArray (in, coder, true);
                    if (coder.tracingEnabled ())
                        coder.trace(new PerTraceEndItem ());
                }
            }
        }
    }

    /**
     * Returns the index of the first field flagged as an extension among the first c fields, or -1
     * if there is none.
     */
    final int firstExtension (Fields fields, int c)
        throws MetadataException
    {
        for (int i = 0; i < c; ++i)
        {
            if (fields.getFieldInfo(i).isExtension ())
                return (i);
        }
        return (-1);
    }

    /**
     * Counts the entries of the extension presence bitmap rather than the fields. A run of
     * consecutive grouped fields with the same isGroup() flag shares one bit. Example: [a, g, g,
     * b] with both g grouped gives 3.
     */
    final int numberOfKnownExtensions(Fields fields, int start, int count)
        throws MetadataException
    {
        int res = 0;
        boolean bPreviousGrouped = false;
        boolean bPreviousIsCollection = false;
        FieldInfo fld;

        for (int i = 0; i < count; ++i)
        {
            fld = fields.getFieldInfo(start + i);
            // A new entry starts when either neighbour is ungrouped or the group kind changes.
            // This must match how writeExtensionPreamble and the encode and decode loops split
            // runs, or the bitmap length and the bits written disagree.
            if (!bPreviousGrouped || !fld.isGrouped() ||
                bPreviousIsCollection != fld.isGroup()) {
                res += 1;
            }
            bPreviousGrouped = fld.isGrouped();
            if (bPreviousGrouped) {
                // The kind is only updated from grouped fields, but it is only compared when the
                // previous field was grouped.
                bPreviousIsCollection = fld.isGroup();
            }
        }
        return (res);
    }

    /**
     * Returns the number of unknown extensions of the collection.
     * Subtypes that keep unknown extensions override this method.
     *
     */

    int numberOfUnknownExtensions(AbstractCollection collection) { return 0; }

    /**
     * Removed optional fields are counted too, because they still take a presence bit.
     */
    final int numberOfOptionalFields(Fields fields, int start, int count)
        throws MetadataException
    {
        FieldInfo fld;
        int res = 0;
        for (int i = 0; i < count; ++i)
        {
            fld = fields.getFieldInfo(start + i);
            if (fld.isOptional ())
                res += 1;
        }
        return (res);
    }

    /**
     * A single shared instance returned by getInstance; the class has no instance fields.
     */
    static PerCoderPrimitive c_primitive = new PerSequence();

    /**
     * A read-only view of another Fields list with the run of mCount entries starting at mFirst
     * hidden. Example: 6 fields with extensions at 2..3 give a view of count 4 where indexes
     * 0,1,2,3 map to 0,1,4,5.
     */
    static class FieldsSegmentComplement extends Fields
    {
        Fields mFields;
        int mFirst;
        int mCount;

        FieldsSegmentComplement (Fields fields, int first, int count)
        {
            mFields = fields;
            mFirst = first;
            mCount = count;
        }

        @Override
        public final int count()
            throws MetadataException
        {
            return (mFields.count() - mCount);
        }

        @Override
        public final FieldInfo getFieldInfo(int index)
                throws MetadataException
        {
            // Indexes at or past the hidden run are shifted over it, so callers see the root
            // components as one contiguous range starting at 0.
            if (index >= mFirst) index += mCount;
            return (mFields.getFieldInfo(index));
        }
    }
}
