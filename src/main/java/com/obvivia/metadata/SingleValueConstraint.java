package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;
import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The INCLUDES constraint
 */
public class SingleValueConstraint extends Constraints {
	
	protected AbstractData mValue;

    /**
     * @param c a single value
     */
	public SingleValueConstraint(AbstractData c) {
		this.mValue = c;
	}

	/**
     * @return returns the single value
     */
	public AbstractData getValue() {
		return mValue;
	}

	/**
	 * Here this has the static type SingleValueConstraint, so the checker's overload for that type
	 * is chosen.
	 */
	@Override
	public ConstraintPredicate getPredicate(ConstraintChecker checker) {
		return checker.getPredicate(this);
	}
}
