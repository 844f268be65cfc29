package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * The base class of every ASN.1 value. A value is coded with the TypeInfo that describes its type.
 */
public abstract class AbstractData implements Cloneable, java.io.Serializable {

    /**
     * Releases what the value holds. A simple value holds nothing outside itself; constructed and
     * huge values override this.
     */
    public void delete() {
    }

    /**
     * @return the metadata of the built-in type of this value, or null when it is not known.
     */
    public TypeInfo getBuiltinTypeInfo() {
        return null;
    }

    /**
     * @param other the value to compare with
     * @return true if both values are of the same kind and hold the same value
     */
    public abstract boolean abstractEqualTo(AbstractData other);

    @Override
    public AbstractData clone() {
        try {
            return (AbstractData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
