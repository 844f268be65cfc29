package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * A type held as a value, as the type fields of information objects hold it.
 */
public class ASN1Type extends AbstractData {

    protected TypeInfo mTypeInfo;

    public ASN1Type(TypeInfo type) {
        mTypeInfo = type;
    }

    /**
     * @param project the project, a context that is not needed here
     * @return the type
     */
    public TypeInfo getTypeInfo(Object project) {
        return mTypeInfo;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        return other instanceof ASN1Type && ((ASN1Type) other).mTypeInfo == mTypeInfo;
    }
}
