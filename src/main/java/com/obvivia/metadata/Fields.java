package com.obvivia.metadata;

/**
 * The fields of a SEQUENCE, SET or information object class.
 */
public class Fields {

    protected FieldInfo[] mFields;

    public Fields(FieldInfo[] fields) {
        mFields = fields;
    }

    protected Fields() {
    }

    public int count() throws MetadataException {
        return mFields.length;
    }

    /**
     * @param project the project, a context that is not needed here
     */
    public int count(Object project) throws MetadataException {
        return count();
    }

    public FieldInfo getFieldInfo(int index) throws MetadataException {
        return mFields[index];
    }
}
