package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TimeInfo;
import com.obvivia.metadata.TypeInfo;

/**
 * An ISO 8601 time value held as its components. The first tag of getBuiltinTypeInfo() tells the
 * kind: 31 DATE, 32 TIME-OF-DAY, 33 DATE-TIME, 34 DURATION.
 */
public abstract class AbstractISO8601Time extends AbstractData implements ISO8601TimeInterface {

    /** Indexed by the field numbers of get(int); Integer.MIN_VALUE marks an absent component. */
    protected int[] mFields = new int[10];

    protected AbstractISO8601Time() {
        java.util.Arrays.fill(mFields, Integer.MIN_VALUE);
    }

    @Override
    public int get(int field) {
        return mFields[field];
    }

    public void set(int field, int value) {
        mFields[field] = value;
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        return other != null && other.getClass() == getClass()
                && java.util.Arrays.equals(((AbstractISO8601Time) other).mFields, mFields);
    }

    @Override
    public AbstractISO8601Time clone() {
        AbstractISO8601Time copy = (AbstractISO8601Time) super.clone();
        copy.mFields = mFields.clone();
        return copy;
    }

    static TypeInfo builtin(int tag, Class<?> c) {
        return new TimeInfo(new Tags(new short[] { (short) tag }, null), null, new QName(c.getName()), 0, null);
    }
}
