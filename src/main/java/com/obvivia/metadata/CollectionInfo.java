package com.obvivia.metadata;

/**
 * The CollectionInfo class describes a SEQUENCE or SET type: its fields, those flagged as extension
 * additions among them.
 */
public class CollectionInfo extends TypeInfo {

    protected Fields mFields;
    protected int mFirstRoot;
    protected JTagDecoder mJTagDecoder;

    /**
     * @param t the Tags object
     * @param u the union name
     * @param n the type name
     * @param f the flags
     * @param c the constraints
     * @param fi the fields
     * @param r first root component
     */
    public CollectionInfo(Tags t, QName u, QName n, int f, Constraints c, Fields fi, int r) {
        this(t, u, n, f, c, fi, r, null);
    }

    public CollectionInfo(Tags t, QName u, QName n, int f, Constraints c, Fields fi, int r, JTagDecoder jTagDecoder) {
        super(t, u, n, f, c);
        mFields = fi;
        mFirstRoot = r;
        mJTagDecoder = jTagDecoder;
    }

    public Fields getFields() {
        return mFields;
    }

    /**
     * @return the number of fields flagged as extension additions
     */
    public int numberOfKnownExtensions() throws MetadataException {
        int n = 0;
        for (int i = 0; i < mFields.count(); i++) {
            if (mFields.getFieldInfo(i).isExtension()) {
                n++;
            }
        }
        return n;
    }
}
