package com.obvivia.coders;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.FieldInfo;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * This is the class that stands for the current scope that that Resolver object
 * is tracking.
 * A new scope may appear when structure (SEQUENCE), choice and so
 * on are started and the previous one is restored when the new one
 * is closed.
 */

public class ResolverScope {
    /** This is the parent scope for this one. */
    protected ResolverScope mParentScope = null;

    /** This is the reference to the main resolver. */
    protected Resolver mResolver = null;

    /** This is a previous scope object. */
    protected ResolverScope mPrevScope = null;

    /** The mapping of SEQUENCE field to the decoded contents. */
    protected IdentityHashMap<FieldInfo, AbstractData> mRegisteredFields;

    /** The list of open types postponed for processing. */
    protected ArrayList<ResolverPostponedEntry> mPostponedTypes;

    //--------------------------------------------------------------
    //  Package access
    ResolverScope(Resolver resolver, ResolverScope prevScope) {

        // Top-level scope. Its parent chain starts empty and grows only through openChildScope().
        mResolver = resolver;
        mPrevScope = prevScope;
    }

    /**
     * Holder for the state saved by openChildScope(). Its resolver and previous-scope references
     * stay null.
     */
    private ResolverScope(ResolverScope parent,
            IdentityHashMap<FieldInfo, AbstractData> fields,
            ArrayList<ResolverPostponedEntry> postponed) {

        mParentScope = parent;
        mRegisteredFields = fields;
        mPostponedTypes = postponed;
    }

    //  Package access
    ResolverScope getPrevScope() {
        return mPrevScope;
    }

    //--------------------------------------------------------------
    //  Register field in the scope
    void registerField(AbstractData data, FieldInfo info) {

        if (mRegisteredFields == null) {
            mRegisteredFields = new IdentityHashMap<>();
        }

        // Keys are compared by identity, so a lookup must use the same FieldInfo instance.
        // Registering the same field again replaces its value.
        mRegisteredFields.put(info, data);
    }

    //  The search goes in this and parent scopes.
    AbstractData getFieldValue(FieldInfo field) {

        AbstractData value = (mRegisteredFields == null) ? null : mRegisteredFields.get(field);
        // Saved parent states are searched in turn, so fields from the enclosing level stay
        // visible inside a child scope.
        if (value == null && mParentScope != null) {
            value = mParentScope.getFieldValue(field);
        }
        return value;
    }

    //  Register information about information object resolving error
    void registerPostponedOpenType(ResolverPostponedEntry cont) {

        if (mPostponedTypes == null) {
            mPostponedTypes = new ArrayList<>();
        }

        mPostponedTypes.add(cont);
    }

    //--------------------------------------------------------------
    //  This method opens the CHILD scope. Must be closed with
    //      closeChildScope() method call.
    void openChildScope() {
        // Saves the current fields and postponed list as a new parent and starts the child with
        // empty ones. Nested children stack through mParentScope.
        mParentScope = new ResolverScope(mParentScope, mRegisteredFields,
                mPostponedTypes);
        mRegisteredFields = null;
        mPostponedTypes = null;
    }

    void closeChildScope() {

        // Calling this without an open child scope does nothing.
        if (mParentScope != null) {
            mRegisteredFields = mParentScope.mRegisteredFields;
            mPostponedTypes = mParentScope.mPostponedTypes;
            mParentScope = mParentScope.mParentScope;
        }
    }

    boolean isChildScope() {
        return (mParentScope != null);
    }

    ArrayList<ResolverPostponedEntry> getPostponedTypes() {
        return mPostponedTypes;
    }
}
