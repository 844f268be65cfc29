package com.obvivia.coders;

import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.metadata.ComponentRelationConstraint;
import com.obvivia.metadata.TypeInfo;

import java.util.Enumeration;

/**
 * This is a service class that is responsible for keeping the
 * postponed information for further references resolving to the open types.
 * However, to keep this information together with the resolver scope
 * containing all the partially obtained data for scopes, we keep
 * it separately.
 */

public class ResolverPostponedEntry {

    /** The enumeration of infoobjects. */
    protected Enumeration mQuery = null;
    /** The open type. */
    protected AbstractOpenType mOpenType = null;
    /** The ComponentRelationConstraint object. */
    protected ComponentRelationConstraint mCRC = null;

    /** The TypeInfo object. */
    protected TypeInfo mInfo = null;

    //--------------------------------------
    ResolverPostponedEntry(Enumeration query, AbstractOpenType ot, ComponentRelationConstraint crc) {
        // query may be null when none of the relations has matched yet.
        mQuery = query;
        mOpenType = ot;
        mCRC = crc;
    }

    Enumeration getQuery() {
        return mQuery;
    }

    void setQuery(Enumeration e) {
        mQuery = e;
    }

    AbstractOpenType getOpenType() {
        return mOpenType;
    }

    ComponentRelationConstraint getCRC() {
        return mCRC;
    }

    void setCRC(ComponentRelationConstraint crc) {
        mCRC = crc;
    }

    void setTypeInfo(TypeInfo info) {
        mInfo = info;
    }

    TypeInfo getTypeInfo() {
        return mInfo;
    }
}
