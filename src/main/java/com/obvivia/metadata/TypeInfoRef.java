package com.obvivia.metadata;

/**
 * A reference to the metadata of a type, as fields and constraints name their types.
 */
public class TypeInfoRef {

    protected TypeInfo mTypeInfo;

    public TypeInfoRef(TypeInfo type) {
        mTypeInfo = type;
    }

    public TypeInfo getTypeInfo() {
        return mTypeInfo;
    }
}
