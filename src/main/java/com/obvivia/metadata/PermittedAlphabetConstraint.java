/*
 * Wraps a PermittedAlphabet as a constraint. getPredicate passes this object to a
 * ConstraintChecker, and the checker's overload for this class builds the predicate.
 */
package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The FROM constraint
 */
public class PermittedAlphabetConstraint extends Constraints {
	
	protected PermittedAlphabet mPA;

    /**
     * @param pa permitted alphabet
     */
	public PermittedAlphabetConstraint(PermittedAlphabet pa) {
		this.mPA = pa;
	}

	/**
     * @return returns permitted alphabet
     */
	public PermittedAlphabet getPermittedAlphabet() {
		return mPA;
	}

	@Override
	public ConstraintPredicate getPredicate(ConstraintChecker checker) {
		// The overload is picked by the static type of this, so each Constraints subclass needs
		// its own override.
		return checker.getPredicate(this);
	}
}
