/*
 * Holds the optional modifier data that an XTags entry exposes through getProperties: PI or
 * comment, default value, control namespace, namespace restriction, use order, XML names, union
 * data and field order. The six-argument constructor fills the first six fields and leaves union
 * data and field order null. The eight-argument constructor delegates to it, then sets those two.
 * Each getter returns its field as stored, so callers must handle null for any property not
 * supplied.
 */
package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Data for some tags.
 *
 */
public class XTagsProperties {

    XPiORComment mPiORComment = null;
    AbstractData mDefaultValue = null;
    XNamespace mControlNamespace = null;
    XNamespaceRestriction mNamespaceRestriction = null;
    XUseOrder mUseOrder = null;
    MemberList mXMLNames = null;
    XUnionData mUnionData = null;
    /**
     * Only the eight-argument constructor assigns this field; otherwise it keeps its null
     * initializer.
     */
    int[] mFieldOrder = null;

    /**
     * Constructor.
     * @param pPiORComment PI or comment data
     * @param pDefaultValue value constant
     * @param pControlNamespace namespace for EXER attributes.
     * @param pNamespaceRestriction namespace restriction data
     * @param pUseOrder order of components (control use order or/and field order)
     * @param pXMLNames XML names of fields
     */
    public XTagsProperties(
        XPiORComment           pPiORComment,
        AbstractData           pDefaultValue,
        XNamespace             pControlNamespace,
        XNamespaceRestriction  pNamespaceRestriction,
        XUseOrder              pUseOrder,
        MemberList             pXMLNames)
    {
        mPiORComment = pPiORComment;
        mDefaultValue = pDefaultValue;
        mControlNamespace = pControlNamespace;
        mNamespaceRestriction = pNamespaceRestriction;
        mUseOrder = pUseOrder;
        mXMLNames = pXMLNames;
        // This is set explicitly to null, so the chained constructor must assign its union data
        // only after this one returns.
        mUnionData = null;
    }

    public XTagsProperties(
            XPiORComment           pPiORComment,
            AbstractData           pDefaultValue,
            XNamespace             pControlNamespace,
            XNamespaceRestriction  pNamespaceRestriction,
            XUseOrder              pUseOrder,
            MemberList             pXMLNames,
            XUnionData             pUnionData,
            int[]                  pFieldOrder) {

        this(pPiORComment, pDefaultValue, pControlNamespace, pNamespaceRestriction,
                pUseOrder, pXMLNames);
        // These two assignments follow the delegated call because that call resets mUnionData to
        // null; setting it earlier would lose pUnionData.
        mUnionData = pUnionData;
        mFieldOrder = pFieldOrder;

    }

    public XPiORComment getPiORComment() {
        return mPiORComment;
    }

    public AbstractData getDefaultValue() {
        return mDefaultValue;
    }

    public XNamespace getControlNamespace() {
        return mControlNamespace;
    }

    public XNamespaceRestriction getNamespaceRestriction() {
        return mNamespaceRestriction;
    }

    public XUseOrder getUseOrder() {
        return mUseOrder;
    }

    public MemberList getXMLNames() {
        return mXMLNames;
    }

    public XUnionData getUnionData() {
        return mUnionData;
    }

    /**
     * The caller gets the array itself, so any change to its elements is seen through this object
     * too.
     */
    public int[] getFieldOrder() {
        return mFieldOrder;
    }
}
