package com.obvivia.metadata;

/**
 * Segment tag decoder.
 * <p>
 * This decoder is used in following situations:
 * <ul>
 * <li> push-over tag or namespace element (namespace = null or namespace!=null)
 * of choice is in generated class and the element is
 * unknown for current instance but it could be known for generated subclass:
 * an additional segment with Java class of subclass with field
 * (namespace = null or namespace!=null, tag of the element) -> index of the subclass fields
 * is created and added des-serialization data of generated class.
 * <li> node "names" of choice elements
 * are in generated class and at least one element (that may or may not be unknown yet in PDU data)
 * is unknown for current instance: an additional segment is created and added
 * des-serialization data of generated class to support such element.
 * </ul>
 *
 */
public class XTagDecoderSegment extends XTagDecoder {

    /**
     * Namespace for this segment (or null for no-namespace)
     */
    protected XNamespace mNamespace = null;

    /**
     * Elements of this segment.
     */
    protected XTagDecoderElement[] mElements = null;

    /**
     * Constructor.
     * @param pNamespace namespace of the segment
     * @param pElements  elements of the segment
     */
    public XTagDecoderSegment(XNamespace pNamespace, XTagDecoderElement[] pElements) {
        // A null namespace makes this segment answer only no-namespace queries.
        mNamespace = pNamespace;
        mElements = pElements;
    }

    /**
     * Constructor.
     * @param pNamespace namespace of the segment
     * @param pE         single element of the segment
     */
    public XTagDecoderSegment(XNamespace pNamespace, XTagDecoderElement pE) {
        // A single element is wrapped in a one-element array, so the lookup loop treats both
        // constructors alike.
        mElements = new XTagDecoderElement[1];
        mNamespace = pNamespace;
        mElements[0] = pE;
    }

    /**
     * Get field index.
     *
     * @param pNamespace   namespace
     * @param pTag         tag (it must be ASN.1 component name already)
     * @return the query result or -1 if tag is not used in type instance.
     * The result is not -1 for the type with tag that can be partially contained in type instance
     * but this concrete type instance does not contain such tag.
     */
    public int getFieldIndex(XNamespace pNamespace, String pTag) {
        // Identity comparison. A null segment namespace matches only a null query namespace.
        if (pNamespace == mNamespace) {
            // Within a matching namespace, a null tag or null element array gives -1.
            if (pTag != null && mElements != null) {
                for (int i = 0; i < mElements.length;i++) {
                    if (pTag.equals(mElements[i].getTag())) {
                        return mElements[i].getIndex();
                    }
                }
            }
            // The namespace matched but the tag did not. -1 stops an enclosing
            // XSegmentedTagDecoder, so later segments with the same namespace are never consulted.
            return -1;
        } else {
            // Tells the enclosing segmented decoder to try its next segment.
            return XSegmentedTagDecoder.cNAMESPACE_NOT_MATCHED;
        }
    }
}
