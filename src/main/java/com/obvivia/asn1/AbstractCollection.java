package com.obvivia.asn1;

/**
 * A SEQUENCE or SET value: its components by field id, null where a component is absent.
 */
public abstract class AbstractCollection extends AbstractData {

    protected AbstractData[] mComponents;

    /**
     * @param count the number of fields of the type
     */
    protected AbstractCollection(int count) {
        mComponents = new AbstractData[count];
    }

    public AbstractData getComponent(int id) {
        return mComponents[id];
    }

    public void setComponent(AbstractData value, int id) {
        mComponents[id] = value;
    }

    public void setComponentAbsent(int id) {
        mComponents[id] = null;
    }

    public boolean componentIsPresent(int id) {
        return mComponents[id] != null;
    }

    /**
     * The type's own class makes a new, empty value for the field.
     *
     * @param id the field id
     * @return a new component value
     */
    public abstract AbstractData createInstance(int id);

    @Override
    public void delete() {
        for (int i = 0; i < mComponents.length; i++) {
            if (mComponents[i] != null) {
                mComponents[i].delete();
                mComponents[i] = null;
            }
        }
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        AbstractData[] o = ((AbstractCollection) other).mComponents;
        for (int i = 0; i < mComponents.length; i++) {
            if (mComponents[i] == null ? o[i] != null : !mComponents[i].abstractEqualTo(o[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AbstractCollection clone() {
        AbstractCollection copy = (AbstractCollection) super.clone();
        copy.mComponents = mComponents.clone();
        for (int i = 0; i < mComponents.length; i++) {
            if (mComponents[i] != null) {
                copy.mComponents[i] = mComponents[i].clone();
            }
        }
        return copy;
    }
}
