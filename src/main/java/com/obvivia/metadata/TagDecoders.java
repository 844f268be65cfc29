package com.obvivia.metadata;

/**
 * The TagDecoders class is used by the binary encoding rules.
 * It is constructed according to the tag information
 */
public class TagDecoders {
	protected TagDecoder[] mTagDecoders;
	
    /**
	 * @param tds an array of tag decoders
	 */
	public TagDecoders(TagDecoder[] tds) {
		mTagDecoders = tds;
	}

    /**
	 * @return the length of the array.
     * @throws MetadataException exception
	 */
	public int count() throws MetadataException{
		// A null array counts as zero decoders.
		return (mTagDecoders == null) ? 0 : mTagDecoders.length;
	}

    /**
	 * @param index the index in the array
     * @param ctx context object, not used here
     * @throws MetadataException exception
	 */
	public TagDecoder getTagDecoder(int index, Object ctx) throws MetadataException {
		// ctx is ignored. An index outside 0..count()-1 throws ArrayIndexOutOfBoundsException.
		return mTagDecoders[index];
	}
	
	protected TagDecoder[] getTagDecoderArray(Object ctx) throws MetadataException {
		// Returns the stored array itself, not a copy.
		return mTagDecoders;
	}
}
