package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * INCLUDES RECURRENCE RANGE constraint
 */
public class RecurrenceRangeConstraint extends Constraints {
	
	protected AbstractBounds mBounds;

    /**
     * @param bounds a bounds object
     */
	public RecurrenceRangeConstraint(AbstractBounds bounds) {
		this.mBounds = bounds;
	}

	/**
     * @return returns a bounds object
     */
	public AbstractBounds getBounds() {
		return mBounds;
	}

	/**
	 * Here this has the static type RecurrenceRangeConstraint, so the checker's overload for that
	 * type is chosen.
	 */
	@Override
	public ConstraintPredicate getPredicate(ConstraintChecker checker) {
		return checker.getPredicate(this);
	}
}
