/*
 * Wraps a nested Constraints object. The inner constraints are only stored and returned here, and
 * getPredicate hands this object to the ConstraintChecker's overload for this class.
 */
package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The WITH COMPONENTS constraint
 */
public class SingleTypeConstraint extends Constraints {

    protected Constraints mConstraints;

    /**
     * @param c the constraints
     */
    public SingleTypeConstraint(Constraints c) {
        this.mConstraints = c;
    }

    /**
     * @return the constraints
     */
    public Constraints getConstraints() {
        return mConstraints;
    }

    @Override
    public ConstraintPredicate getPredicate(ConstraintChecker checker) {
        return checker.getPredicate(this);

    }
}
