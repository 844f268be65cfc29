package com.obvivia.metadata;

/**
 * One relation: the field of the SEQUENCE (the same FieldInfo object as in its Fields) whose value
 * must equal the information object's field of the given index.
 */
public class ComponentRelation {

    protected FieldInfo mField;
    protected int mInfoFieldIndex;

    public ComponentRelation(FieldInfo field, int infoFieldIndex) {
        mField = field;
        mInfoFieldIndex = infoFieldIndex;
    }

    public FieldInfo getFieldInfo() {
        return mField;
    }

    /**
     * @param project the project, a context that is not needed here
     */
    public FieldInfo getFieldInfo(Object project) {
        return mField;
    }

    public int getInfoFieldIndex() {
        return mInfoFieldIndex;
    }
}
