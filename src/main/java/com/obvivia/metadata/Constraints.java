package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The base class of the constraints of a type.
 */
public abstract class Constraints {

    /**
     * Hands this constraint to the checker's overload for its class.
     *
     * @param checker the caller's constraint checker
     * @return what the checker returns for this constraint
     */
    public abstract ConstraintPredicate getPredicate(ConstraintChecker checker);
}
