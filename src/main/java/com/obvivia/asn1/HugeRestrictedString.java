package com.obvivia.asn1;

/**
 * A restricted character string whose characters are kept in a CharStorage (the ValueInFile
 * directive).
 */
public class HugeRestrictedString extends AbstractData {

    protected CharStorage mStorage;

    /**
     * @return the number of characters
     */
    public int getSize() {
        return mStorage == null ? 0 : mStorage.mSize;
    }

    public CharStorage charStorageValue() {
        return mStorage;
    }

    public void setValue(CharStorage storage) {
        mStorage = storage;
    }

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
        return other != null && other.getClass() == getClass() && ((HugeRestrictedString) other).mStorage == mStorage;
    }
}
