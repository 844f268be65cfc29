/*
 * Wraps an array of ComponentRelation objects, giving their count and index-based access without
 * copying the array.
 */
package com.obvivia.metadata;

/**
 * The relations of a component relation constraint.
 */
public class ComponentRelations {

    protected ComponentRelation[] mRelations;

    public ComponentRelations(ComponentRelation[] relations) {
        mRelations = relations;
    }

    public int count() {
        return mRelations.length;
    }

    /**
     * The index must be from 0 to count() - 1; otherwise the array access throws.
     */
    public ComponentRelation getComponentRelations(int index) {
        return mRelations[index];
    }
}
