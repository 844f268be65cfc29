package com.obvivia.metadata;

/**
 * This is an encoding element used by CER & DER encoding rules.
 */
public class TagDecoderElement {
	
	/**
	 * Pairs a tag with a field index; a tag match in TagDecoder returns this index.
	 */
	protected short mTag; 
	protected int mFieldIndex  ; 
	
    /**
	 * @param t the tag of this element
	 * @param i the index of the element
	 */
	public TagDecoderElement(short t, int i) {
		mTag = t;
		mFieldIndex = i;
	}

	/**
	 * @return the tag of this element
	 */
	public short getTag() {
		return mTag;
	}
	
	/**
	 * @return the index of this element
	 */
	public int getIndex() {
		return mFieldIndex;
	}
}
