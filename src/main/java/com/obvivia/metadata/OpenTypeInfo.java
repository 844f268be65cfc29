package com.obvivia.metadata;

/**
 * The OpenTypeInfo class describes an open type and the constraint that tells its type.
 */
public class OpenTypeInfo extends TypeInfo {

    public OpenTypeInfo(Tags t, QName u, QName n, int f, Constraints c) {
        super(t, u, n, f, c);
    }

    /**
     * @return the TypeConstraint or ComponentRelationConstraint of the open type
     */
    public Constraints getEffectiveTypeConstraint() {
        return mConstraints;
    }
}
