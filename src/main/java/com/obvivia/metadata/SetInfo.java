package com.obvivia.metadata;

/**
 * The SetInfo class holds information about ASN.1 SET type.
 */
public class SetInfo extends CollectionInfo {

	/**
	 * A SET uses one TagDecoder for all its fields, while SequenceInfo keeps an indexed
	 * TagDecoders.
	 */
	protected TagDecoder mTagDecoder; // decoder for PER&BER
	protected XTagDecoder mAttributeTagDecoder;
	protected XTagDecoder mXMLTagDecoder; // tag decoder for xml decoding

    /**
   	 * Create a SetInfo object 
   	 * @param t the Tags object
   	 * @param u the union name
  	 * @param n the type name
  	 * @param f the flags
  	 * @param c the constraints
  	 * @param fi Fields class containing FieldInfo array describing the fields
     *           in this Set.
  	 * @param r first root component
  	 * @param td Tags decodable in runtime.
  	 */
	public SetInfo(Tags t , QName u , QName n , int f , Constraints c , 
			Fields fi , int r , TagDecoder td)  {
		// The attribute and XML tag decoders are left null.
		this(t, u, n, f, c, fi, r, td, null, null);
	}

	/**
	 * Same as the shorter form, but it also takes the attribute and XML tag decoders.
	 */
	public SetInfo(Tags t , QName u , QName n , int f , Constraints c , 
			Fields fi , int r , TagDecoder td, XTagDecoder atd, XTagDecoder xtd)  {
		super(t, u, n, f, c, fi, r);
		mTagDecoder = td;
		mAttributeTagDecoder = atd;
		mXMLTagDecoder = xtd;
	}

     /**
     * Create a SetInfo object
     * @param t the Tags object
     * @param u the union name
     * @param n the type name
     * @param f the flags
     * @param c the constraints
     * @param fi Fields class containing FieldInfo array describing the fields
     *           in this Set.
     * @param r first root component
     * @param td Tags decodable in runtime.
     * @param jTagDecoder reference to the table of per tag decoders for this constructed type.
     */
  public SetInfo(Tags t , QName u , QName n , int f , Constraints c ,
                      Fields fi , int r, TagDecoder td, XTagDecoder atd, XTagDecoder xtd,
                      JTagDecoder jTagDecoder)  {
    // Differs only in handing jTagDecoder to CollectionInfo.
    super(t, u, n, f, c, fi, r, jTagDecoder);
    mTagDecoder = td;
    mAttributeTagDecoder = atd;
    mXMLTagDecoder = xtd;
  }

  /**
   * @return Decoder mapping for non-XER encoding rules.
   */
	public TagDecoder getTagDecoder() {
		return mTagDecoder;
	}

    /**
     * @return Decoder mapping for attributes
     */
	public XTagDecoder getAttributeTagDecoder() {
	    return mAttributeTagDecoder;
	}

    /**
   	 * @return Decoder mapping for XER encoding rules.
  	 */
	public XTagDecoder getXTagDecoder() {
		return mXMLTagDecoder;
	}

    /**
     * @return the number of optional with DEFAULT
     * @throws MetadataException exception
     */
	public int getOptional() throws MetadataException{
		// Counts fields that are OPTIONAL or have a DEFAULT; a field that is both counts once. Any
		// MetadataException from getFieldInfo propagates.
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
        // Reads flag bit 0x100 of this type's flags.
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
