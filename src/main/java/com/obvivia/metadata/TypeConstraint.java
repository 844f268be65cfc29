package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The type constraint of an open type: it names the type directly.
 */
public class TypeConstraint extends Constraints {

    protected TypeInfo mTypeInfo;

    public TypeConstraint(TypeInfo type) {
        mTypeInfo = type;
    }

    /**
     * @param project the project, a context that is not needed here
     * @return the type
     */
    public TypeInfo getTypeInfo(Object project) {
        return mTypeInfo;
    }

    @Override
    public ConstraintPredicate getPredicate(ConstraintChecker checker) {
        return checker.getPredicate(this);
    }
}
