package com.obvivia.metadata;

/**
 * The SequenceInfo class holds information about SEQUENCE type.
 * It derives from CollectionInfo, which has valuable information about other components needed for 
 * ASN.1 encoding and decoding using the XER encoding rules.
 * @see CollectionInfo
 */
public class SequenceInfo extends CollectionInfo {
	
	/**
	 * One set of tag decoders used by the binary rules, indexed through TagDecoders.
	 */
	protected TagDecoders mTagDecoders; //decoder for PER&BER
	protected int mInsertionPoint; // added extended
	protected XTagDecoder mAttributeTagDecoder; // attribute
	protected XTagDecoders mXMLTagDecoders; // xtag decoder for validation
	
    /**
   	 * @param t the Tags object
   	 * @param u the union name
  	 * @param n the type name
  	 * @param f the flags
  	 * @param c the constraints
  	 * @param fi Fields class containing FieldInfo array describing the fields in this Sequence.
  	 * @param r first root component
  	 * @param td Tags decodable in runtime.
  	 * @param i the insertion point for extended type
  	 */
	public SequenceInfo(Tags t , QName u , QName n , int f , Constraints c , 
			Fields fi , int r , TagDecoders td, int i)  {
		// Same as the fuller form, with null attribute and XML tag decoders.
		this(t, u, n, f, c, fi, r, td, i, null, null);
	}

    /**
   	 * @param t the Tags object
   	 * @param u the union name
  	 * @param n the type name
  	 * @param f the flags
  	 * @param c the constraints
  	 * @param fi Fields class containing FieldInfo array describing the fields in this Sequence.
  	 * @param r first root component
  	 * @param td Tags decodable in runtime.
  	 * @param i the insertion point for extended type
  	 */
	public SequenceInfo(Tags t , QName u , QName n , int f , Constraints c , 
			Fields fi , int r , TagDecoders td, int i, XTagDecoder atd, XTagDecoders xtd)  {
		super(t, u, n, f, c, fi , r);
		mTagDecoders = td;
		mInsertionPoint = i;
		mAttributeTagDecoder = atd;
		mXMLTagDecoders = xtd;
	}


    /**
     * @param t the Tags object
     * @param u the union name
     * @param n the type name
     * @param f the flags
     * @param c the constraints
     * @param fi Fields class containing FieldInfo array describing the fields in this Sequence.
     * @param r first root component
     * @param td Tags decodable in runtime.
     * @param i the insertion point for extended type
     * @param jTagDecoder reference to the table of per tag decoders for this constructed type.
     */
  public SequenceInfo (Tags t , QName u , QName n , int f , Constraints c ,
                       Fields fi , int r , TagDecoders td, int i, XTagDecoder atd,
                       XTagDecoders xtd, JTagDecoder jTagDecoder) {
    // Differs from the other constructors only in handing jTagDecoder to CollectionInfo.
    super(t, u, n, f, c, fi , r, jTagDecoder);
    mTagDecoders = td;
    mInsertionPoint = i;
    mAttributeTagDecoder = atd;
    mXMLTagDecoders = xtd;
  }

  /**
   * @return Decoder mapping for non-XER encoding rules.
   */
	public TagDecoders getTagDecoders() {
		return mTagDecoders;
	}

  /**
   * @return Decoder mapping for XER encoding rule decoder.
   */
  public XTagDecoder getAttributeTagDecoder() {
    return mAttributeTagDecoder;
  }

  /**
   * @return Decoder mapping for XER encoding rule validation.
   */
	public XTagDecoders getXTagDecoders() {
		return mXMLTagDecoders;
	}

    /**
     * @return insertion point for extended type
     */
	public int insertionPoint() {
		// Returned exactly as passed to the constructor; no check is made against the field count.
		return mInsertionPoint;
	}
	
    /**
     * @return the number of optional with DEFAULT
     * @throws MetadataException exception
     */
	public int getOptional() throws MetadataException{
		// Counts fields that are OPTIONAL or have a DEFAULT; a field that is both counts once. Any
		// MetadataException from getFieldInfo stops the count and propagates.
		int o = 0;
		for (int i = 0; i < mFields.count(); i++) {
			FieldInfo f = mFields.getFieldInfo(i);
			if (f.isOptional() || f.hasDefault()) {
				o++;
			}
		}
		return o;
	}

    /**
     * @return true if it requires the Increment signal
     */

    public boolean isIncrementScope() {
        // Reads flag bit 0x100 of this type's flags, not the field flags.
        return (mFlags & 0x100) != 0;
    }

    /**
     * @return true if new scope is required
     */
    public boolean isNewScope() {
        // Reads flag bit 0x200 of this type's flags.
        return (mFlags & 0x200) != 0;
    }

}
