package com.obvivia.asn1;

/**
 * A value that holds a decoded PDU, such as an open type.
 */
public abstract class PDUContainer extends AbstractData {

    protected AbstractData mDecodedValue;

    public void setDecodedValue(AbstractData value) {
        mDecodedValue = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        AbstractData o = ((PDUContainer) other).mDecodedValue;
        return mDecodedValue == null ? o == null : mDecodedValue.abstractEqualTo(o);
    }
}
