package com.obvivia.asn1;

import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TypeInfo;

/**
 * An information object: the values of its class's fields, null where a field is absent.
 */
public class InfoObject {

    protected SequenceInfo mClassInfo;
    protected AbstractData[] mComponents;

    /**
     * @param classInfo the fields of the object's class
     * @param components the field values by field index
     */
    public InfoObject(SequenceInfo classInfo, AbstractData[] components) {
        mClassInfo = classInfo;
        mComponents = components;
    }

    public AbstractData getComponent(int index) {
        return mComponents[index];
    }

    public TypeInfo getTypeInfo() {
        return mClassInfo;
    }
}
