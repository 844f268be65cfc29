package com.obvivia.metadata;

/**
 * The RealInfo class holds information about the ASN.1 REAL type.
 * This class is common to all encoding rules.
 */
public class RealInfo extends TypeInfo {

	/**
	 * The low 8 bits hold the size in octets, and bits 8 to 10 hold the format.
	 */
	protected int mSizeAndFormat;

    /**
     * Create a RealInfo object with size and format information 
     * @param t the Tags object.
     * @param u the union name, if applicable
     * @param n type name
     * @param f type flags
     * @param c the constraints
     * @param sf  size in octets and format of component (default or base)
     */
    public RealInfo(Tags t, QName u, QName n, int f, Constraints c, int sf) {
        // sf must already be packed in the layout that getSize and getFormat read.
        super(t, u, n, f, c);
        mSizeAndFormat = sf;
    }
    
    /**
     * Create a RealInfo object with the size and the format
     * @param t the Tags object.
     * @param u the union name, if applicable
     * @param n the type name
     * @param f the flags
     * @param c the constraints
     * @param s the size in octets
     * @param format the coding format
     */
    public RealInfo(Tags t, QName u, QName n, int f, 
                Constraints c, int s, int format) {
        super(t, u, n, f, c);
        // Example: s 8 and format 2 pack to 8 | 0x200 = 0x208. s must fit in 8 bits and format in
        // 3, or the getters return different values.
        mSizeAndFormat = s | ( format << 8);
    }
    
    /**
     * Override if the Info class contains size information
     * @return the size in bytes
     */
    public int getSize() {
        return mSizeAndFormat & 0xFF;
    }

    /**
     * Get the coding format to be used by encoder/decoder
     * @return the coding format constant
     */
    public int getFormat() {
        return (mSizeAndFormat >> 8) & 0x7;
    }
}
