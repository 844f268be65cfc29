package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * The PATTERN constraint
 */
public class PatternConstraint extends Constraints {
    
    private int[] mRegexpDump;

    /**
     * Create a PatternConstaint object
     * @param dump the compiled regular expression dump
     */
    public PatternConstraint(int[] dump) {
        // Keeps the caller's array itself, so later changes to that array are seen through
        // getRegexpDump.
        this.mRegexpDump = dump;
    }

    /**
     * Get the RegExp dump
     * @return The RegExp dump
     */
    public int[] getRegexpDump() {
        return mRegexpDump;
    }

    /**
     * Here this has the static type PatternConstraint, so the checker's overload for that type is
     * chosen.
     */
    @Override
    public ConstraintPredicate getPredicate(ConstraintChecker checker) {
        return checker.getPredicate(this);
    }
}
