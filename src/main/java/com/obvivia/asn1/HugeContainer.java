package com.obvivia.asn1;

/**
 * A SEQUENCE OF or SET OF whose elements are kept in an ObjectStorage (the ValueInFile directive).
 */
public abstract class HugeContainer extends AbstractData {

    protected ObjectStorage mStorage;

    /**
     * @return the number of elements
     */
    public int getSize() {
        return mStorage == null ? 0 : mStorage.mSize;
    }

    public ObjectStorage objectStorageValue() {
        return mStorage;
    }

    public void setValue(ObjectStorage storage) {
        mStorage = storage;
    }

    /**
     * The type's own class makes a new, empty element.
     *
     * @return a new element value
     */
    public abstract AbstractData createInstance();

    /** Removes the storage's file. */
    @Override
    public void delete() {
        if (mStorage != null) {
            mStorage.deallocate();
            mStorage = null;
        }
    }

    /** Two huge values are equal when they are the same kind and share their storage. */
    @Override
    public boolean abstractEqualTo(AbstractData other) {
        return other != null && other.getClass() == getClass() && ((HugeContainer) other).mStorage == mStorage;
    }
}
