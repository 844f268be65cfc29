/*
 * Keeps the elements of a SEQUENCE OF or SET OF in an in-memory list, in insertion order, and
 * compares two containers element by element.
 */
package com.obvivia.asn1;

import java.util.ArrayList;

/**
 * A SEQUENCE OF or SET OF value held in memory.
 */
public abstract class AbstractContainer extends AbstractData {

    protected ArrayList<AbstractData> mElements = new ArrayList<>();

    public void addElement(AbstractData element) {
        mElements.add(element);
    }

    @Override
    public boolean abstractEqualTo(AbstractData other) {
        // Checks class and size first, so the loop below never indexes past the end of the other
        // list.
        if (other == null || other.getClass() != getClass()
                || ((AbstractContainer) other).mElements.size() != mElements.size()) {
            return false;
        }
        for (int i = 0; i < mElements.size(); i++) {
            // Elements are compared by position, so two values with the same elements in another
            // order are not equal.
            if (!mElements.get(i).abstractEqualTo(((AbstractContainer) other).mElements.get(i))) {
                return false;
            }
        }
        return true;
    }
}
