package com.obvivia.metadata;

/**
 * This class is a tag decoder that is used by CER and DER encoding rules.
 * <br> It is used with Set type.
 */
public class TagDecoder {

	protected TagDecoderElement[] mElements;
	
    /**
	 * @param e the TagDecoderElement array
	 */
	public TagDecoder(TagDecoderElement[] e) {
		mElements = e;
	}

    /**
	 * @param t the tag to search for
	 */
	public int getFieldIndex(short t) {
		
		// Linear scan where the first element with a matching tag wins; -1 means no match.
		// Requires a non-null element array.
		for (int i = 0; i < mElements.length; i++) {
			if (mElements[i].getTag() == t)
				return mElements[i].getIndex();
		}
		return -1;
	}

	/** 
	 * @param u the unified name
	 * return field index according to field name
	 * @throws MetadataException exception
	 */
	public int getFieldIndex(String u, Fields fields) throws MetadataException {
		
		// Compares names through the fields table, so every element index must be valid there and
		// u must be non-null.
		for (int i = 0; i < mElements.length; i++) {
			FieldInfo f = fields.getFieldInfo(mElements[i].getIndex());
			if (u.equals(f.getFieldName()))
				return mElements[i].getIndex();
		}
		return -1;
	}

	/**
	 * @param ns the namespace of the element
	 * @param name the element name
	 * @param fields the fields
	 * @return field index of the matching element field, or -1
	 * @throws MetadataException exception
	 */
	public int getFieldIndex(XNamespace ns, String name, Fields fields) throws MetadataException {
		
		for (int i = 0; i < mElements.length; i++) {
			FieldInfo f = fields.getFieldInfo(mElements[i].getIndex());
			XTags xt = f.getTypeInfo().getTags().getXTags();
			// attribute fields are skipped
			if (xt == null || !xt.isAttribute() && !xt.isAnyAttributes()) {
				XNamespace fns = (xt != null) ? xt.getNamespace() : null;
				String fname = (xt != null && xt.hasName()) ? xt.getName() : f.getFieldName();
				// Namespaces are compared by reference, so the caller must pass the same
				// XNamespace instance.
				if (ns == fns && fname.equals(name))
					return mElements[i].getIndex();
			}
		}
		return -1;
	}

    /**
	 * @return the number of elements
	 */
	public int count() {
		// A null element array counts as zero elements.
		return (mElements == null) ? 0 : mElements.length;
	}
	
	/**
	 * @return the elements
	 */
	public TagDecoderElement getElement(int index) {
		// An index past the end gives null; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (index < mElements.length) {
			return mElements[index];
		}
		else
			return null;
	}
}
