package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * The FieldInfo class describes a field of a constructed type. This class is common to all
 * encoding rules.
 * <p>Flags: 0x02 an extension addition, 0x04 a removed field. SequenceFieldInfo adds 0x01, 0x08
 * and 0x80.
 */
public class FieldInfo {

    protected TypeInfoRef mType;
    protected String mName;
    protected int mFlags;
    protected int mIndex;

    /**
     * @param t the type info reference
     * @param n the field name
     * @param flags the flags
     * @param index the field id: the index of the component in the value
     */
    public FieldInfo(TypeInfoRef t, String n, int flags, int index) {
        mType = t;
        mName = n;
        mFlags = flags;
        mIndex = index;
    }

    public String getFieldName() {
        return mName;
    }

    public int getFieldId() {
        return mIndex;
    }

    public TypeInfo getTypeInfo() {
        return mType.getTypeInfo();
    }

    /**
     * @param project the project, a context that is not needed here
     */
    public TypeInfo getTypeInfo(Object project) {
        return mType.getTypeInfo();
    }

    public boolean isOptional() {
        return false;
    }

    public boolean hasDefault() {
        return false;
    }

    public AbstractData getDefaultValue() {
        return null;
    }

    public boolean isGrouped() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isExtension() {
        return (mFlags & 0x02) != 0;
    }

    public boolean isRemoved() {
        return (mFlags & 0x04) != 0;
    }
}
