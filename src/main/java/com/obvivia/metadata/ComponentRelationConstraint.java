package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The component relation constraint: a table constraint with the fields whose values select the
 * information object.
 */
public class ComponentRelationConstraint extends Constraints {

    protected TableConstraint mTable;
    protected ComponentRelations mRelations;

    public ComponentRelationConstraint(TableConstraint table, ComponentRelations relations) {
        mTable = table;
        mRelations = relations;
    }

    public TableConstraint getTableConstraint() {
        return mTable;
    }

    public ComponentRelations getComponentRelations() {
        return mRelations;
    }

    @Override
    public ConstraintPredicate getPredicate(ConstraintChecker checker) {
        return checker.getPredicate(this);
    }
}
