package com.obvivia.metadata;

import com.obvivia.asn1.InfoObjectSet;
import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The table constraint for subtyping.
 */

public class TableConstraint extends Constraints {

	protected InfoObjectSet mInfoObjectSet;
	/**
	 * The index of the field used to look up entries in the object set.
	 */
	protected int mFieldIndex;

    /**
   	 * @param ios the infosetobject
   	 * @param fi the field index.
   	 */
	public TableConstraint(InfoObjectSet ios, int fi) {
		this.mInfoObjectSet = ios;
		this.mFieldIndex = fi ;
	}

	/**
   	 * @return the infosetobject
   	 */
	public InfoObjectSet getInfoObjectSet() {
		return mInfoObjectSet;
	}

	/**
   	 * @return the field index
   	 */
	public int getLookupFieldIndex() {
		return mFieldIndex;
	}

	/**
	 * Here this has the static type TableConstraint, so the checker's overload for that type is
	 * chosen.
	 */
	@Override
	public ConstraintPredicate getPredicate(ConstraintChecker checker) {
		return checker.getPredicate(this);
	}
}
