package com.obvivia.asn1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * An information object set.
 */
public class InfoObjectSet {

    protected InfoObject[] mObjects;

    public InfoObjectSet(InfoObject[] objects) {
        mObjects = objects;
    }

    /**
     * @param previous the objects of an earlier lookup, or null for all objects of the set
     * @param field the index of the field to compare
     * @param value the value the field must equal
     * @return the objects whose field equals the value
     */
    public Enumeration lookup(Enumeration previous, int field, AbstractData value) {
        ArrayList<InfoObject> found = new ArrayList<>();
        Enumeration<?> e = previous != null ? previous : Collections.enumeration(java.util.Arrays.asList(mObjects));
        while (e.hasMoreElements()) {
            InfoObject obj = (InfoObject) e.nextElement();
            AbstractData v = obj.getComponent(field);
            if (v != null && v.abstractEqualTo(value)) {
                found.add(obj);
            }
        }
        return Collections.enumeration(found);
    }
}
