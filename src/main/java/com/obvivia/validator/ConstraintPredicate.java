package com.obvivia.validator;

/**
 * What a ConstraintChecker makes of a constraint: the test that a value must pass.
 */
public interface ConstraintPredicate {
}
