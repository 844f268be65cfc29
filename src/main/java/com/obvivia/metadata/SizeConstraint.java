/*
 * Holds the Constraints that apply to a value's size. getPredicate passes this object to the
 * ConstraintChecker, whose SizeConstraint overload builds the predicate from them.
 */
package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The SIZE constraint
 */
public class SizeConstraint extends Constraints {
	
	protected Constraints mConstraints;

    /**
   	 * @param c the constraints
   	 */
	public SizeConstraint(Constraints c) {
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
