package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The WITH PROPERTY AND SETTINGS constraint.
 */
public class PropertySettingsConstraint extends Constraints {

	protected TimeSettings mTimeSettings;

    /**
     * @param ts the time properties 
     */
	public PropertySettingsConstraint(TimeSettings ts) {
		this.mTimeSettings = ts;
	}

	/**
     * @return the time settings
     */
	public TimeSettings getTimeSettings() {
		return mTimeSettings;
	}

	/**
	 * Here this has the static type PropertySettingsConstraint, so the checker's overload for that
	 * type is chosen.
	 */
	@Override
	public ConstraintPredicate getPredicate(ConstraintChecker checker) {
		return checker.getPredicate(this);
	}
}
