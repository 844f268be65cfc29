package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * SequenceFieldInfo class contains information about a "Sequence" or "Set" field.
 * <br>
 * This class is common to all encoding rules.
 */
public class SequenceFieldInfo extends FieldInfo{
	
	protected AbstractData mDefaultValue; // DEFAULT value
	
    /**
     * @param t the type info reference
     * @param n the type name
     * @param flags the universal tag flags
     * @param index the x-tag index
     * @param dv the default value
     */
	public SequenceFieldInfo(TypeInfoRef t, String n, int flags, int index, AbstractData dv) {
		super(t, n,flags, index );
		mDefaultValue = dv;
	}
	
	/**
	 *@return true if it OPTIONAL and false if not 
	 */
	public boolean isOptional() {
		// Flag bit 0x01 marks the field OPTIONAL.
		return (mFlags & 0x01) != 0;
	}

	/**
	 *@return true if it has a DEFAULT value 
	 */
	public boolean hasDefault() {
		// A DEFAULT is present exactly when a default value object was supplied.
		return mDefaultValue != null;
	}
	
	/**
	 *@return true if this field is a Group 
	 */
	public boolean isGrouped() {
		// Tests only bit 0x80, while isGroup also requires bit 0x08 to be clear.
		return (mFlags & 0x80) != 0;
	}

	public boolean isGroup() {
		return ((mFlags & 0x80)!= 0 && (mFlags & 0x08) == 0 );
	}

	public boolean isGroup(boolean wc) {
	    // With wc true this matches isGroup(): 0x80 set and 0x08 clear. With wc false it needs
	    // both bits set.
	    return ((mFlags & 0x80)!= 0 && ((mFlags & 0x08) == 0) == wc);
	}
	
	/**
	 *@return the default value
	 */
	public AbstractData getDefaultValue() { return mDefaultValue; }
}
