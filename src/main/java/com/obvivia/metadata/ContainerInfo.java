package com.obvivia.metadata;

/**
 * The ContainerInfo class describes a SEQUENCE OF or SET OF type: its element type and the bounds
 * of its size constraint.
 */
public class ContainerInfo extends TypeInfo {

    protected Bounds mBounds;
    protected TypeInfoRef mElement;

    /**
     * @param b the size bounds, or null when the type is not bounded
     * @param e the element type
     */
    public ContainerInfo(Tags t, QName u, QName n, int f, Constraints c, Bounds b, TypeInfoRef e) {
        super(t, u, n, f, c);
        mBounds = b;
        mElement = e;
    }

    public boolean isBounded() {
        return mBounds != null;
    }

    public Bounds getBounds() {
        return mBounds;
    }

    public TypeInfo getElementType() {
        return mElement.getTypeInfo();
    }

    /**
     * @param project the project, a context that is not needed here
     */
    public TypeInfo getElementType(Object project) {
        return mElement.getTypeInfo();
    }
}
