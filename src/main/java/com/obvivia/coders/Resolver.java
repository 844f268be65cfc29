package com.obvivia.coders;

import com.obvivia.asn1.ASN1Type;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.ConstrainedOpenType;
import com.obvivia.asn1.InfoObject;
import com.obvivia.asn1.InfoObjectSet;
import com.obvivia.metadata.ComponentRelation;
import com.obvivia.metadata.ComponentRelationConstraint;
import com.obvivia.metadata.ComponentRelations;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TableConstraint;
import com.obvivia.metadata.TypeConstraint;
import com.obvivia.metadata.TypeInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The Resolver class is responsible for resolving
 * the information objects and open types references with
 * that are constrained with component relation constraints.
 */
public class Resolver {

    /** The ResolverScope container for the current scope. */
    protected ResolverScope mScope = null;

    /** The postponed flag. */
    protected boolean mPostponed = false;

    /** The resolved types. */
    protected ArrayList<ResolverPostponedEntry> mResolved = null;

    /** The coder. */
    protected Coder mCoder = null;

    //--------------------------------------
    public Resolver() {
    }

    public Resolver(Coder coder) {
        mCoder = coder;
    }

    //--------------------------------------
    /**
     * Reset the resolver.
     */
    public void reset() {
        mScope = null;
        mResolved = null;
    }

    /**
     * This method opens the new scope for a SEQUENCE or the similar construction.
     * <p>The new ResolverScope object is pushed to the stack of scopes.
     * It will keep track of SEQUENCE fields (for further usage as component
     * relation constraints) and open types and information object references
     * that cannot be resolved in the scope, so their resolving is postponed.
     * <p>In such case information about these values is actually replicated
     * in two scopes.
     */
    public void openScope() {

        // The new scope keeps the current one as its previous scope, and closeScope() restores it,
        // so scopes form a stack. Each openScope() must be matched by one close.
        mScope = new ResolverScope(this, mScope);
    }

    /**
     * This method closes the scope for a SEQUENCE or similar construction.
     * <p>The ResolverScope object is popped from the stack of scopes.
     * It tries to resolve the postponed references. If the resolve is successful then
     * the information about successfully resolved reference is cached and can be
     * retrieved.
     * <p>However, if the reference was just opened in the scope and information about
     * it is in two scopes, then its reference is replicated in the new scope.
     *
     * @throws DecoderException if an exception occurs
     */
    public void closeScope() throws DecoderException {
        try {
            // Metadata and class-loading failures from close(false) reach the caller as a
            // DecoderException.
            close(false);
        } catch (Exception ex) {
            throw DecoderException.wrapException(ex);
        }
    }

    /**
     * This method opens the new CHILD scope for a SEQUENCE or the similar construction.
     * <p>The new ResolverScope object is pushed to the stack of scopes.
     * Such scope must be closed with <code>closeChildScope()</code> method call.
     */
    public void openChildScope() {

        // An open scope must already exist, because the child state is kept inside the current
        // ResolverScope object.
        mScope.openChildScope();
    }

    /**
     * This method closes the CHILD scope for a SEQUENCE or similar construction.
     * <p>The ResolverScope object is popped from the stack of scopes.
     * It tries to resolve the postponed references. If the resolve is successful then
     * the information about successfully resolved reference is cached and can be
     * retrieved.
     * @throws DecoderException if an exception occurs
     */
    public void closeChildScope() throws DecoderException {
        try {
            close(true);
        } catch (Exception ex) {
            throw DecoderException.wrapException(ex);
        }
    }

    /**
     * This method close scope - child or not - and resolves postponed references.
     * @throws ClassNotFoundException 
     * @throws MetadataException 
     */
    public void close(boolean childScope) throws MetadataException, ClassNotFoundException {
        // Postponed entries are retried before the scope is popped, so field lookups still see the
        // fields of the closing scope.
        ResolverPostponedEntry entry;

        ArrayList<ResolverPostponedEntry> list =
                mScope.getPostponedTypes();

        ArrayList<ResolverPostponedEntry> copy = null;
        TypeInfo type;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                entry = list.get(i);
                // resolve(entry) resets mPostponed and sets it again only while the entry still
                // has unmatched relations. The flag therefore describes this entry alone.
                type = resolve(entry);
                if (type != null) {
                    entry.setTypeInfo(type);
                    // Resolved entries pile up across scopes until getResults() drains them.
                    if (mResolved == null) mResolved = new ArrayList<>();
                    mResolved.add(entry);
                } else if (mPostponed) {
                    if (copy == null) copy = new ArrayList<>();
                    copy.add(entry);
                }
            }
        }

        if (childScope) {
            // Closing a child restores the saved fields and postponed list inside the same scope
            // object, so mScope is not popped.
            mScope.closeChildScope();
        } else {
            mScope = mScope.getPrevScope();
        }

        // Entries still waiting move to the enclosing scope, where the missing fields may yet be
        // registered. At the outermost level, where mScope is null, they are discarded.
        if (copy != null && mScope != null) {
            int size = copy.size();
            for (int i = 0; i < size; i++) {
                mScope.registerPostponedOpenType(copy.get(i));
            }
        }
    }

    /**
     * This method registers the decoded field within the closed structure (SEQUENCE)
     * in the current scope.
     * <p>If it is required some reference resolving then this information
     * can be used.
     *
     * @param data the data
     * @param info the metadata for the decoded field.
     */
    public void registerField(AbstractData data, FieldInfo info) {

        mScope.registerField(data, info);
    }

    /**
     * This method returns the type for that contained within the correspondent
     * field in the specified information object.
     *
     * @param info the information object.
     * @param index the field number within the information object.
     * @return the type retrieved from the field.
     */
    private TypeInfo getType(InfoObject info, int index)
            throws MetadataException {

        // A null component means the field is absent from the information object. A default value
        // is cloned so the object's own default is not handed out, an optional field gives null,
        // and anything else is an error.
        ASN1Type type = (ASN1Type) info.getComponent(index);
        if (type == null) {
            //  field is probably defaulted
            SequenceInfo objectInfo = (SequenceInfo) info.getTypeInfo();
            FieldInfo field = objectInfo.getFields().getFieldInfo(index);

            if (field.hasDefault()) {
                type = (ASN1Type) field.getDefaultValue().clone();
            } else {
                if (field.isOptional()) {
                    return null;
                }

                throw new NullPointerException(
                        "Unexpected null reference in the information object");
            }
        }

        // mCoder must be set, which only the Coder constructor does.
        return type.getTypeInfo(mCoder.getProject());
    }

    /**
     * This method resolves the specified open type reference if it is possible.
     * If the reference cannot be resolved then the information required for further
     * postponed resolving is registered in the current scope.
     *
     * @param openType The open type
     * @param info the OpenTypeInfo metadata object.
     * @return the type or <code>null</code> if such information cannot be retrieved at the current time.
     * @throws ClassNotFoundException 
     * @throws MetadataException 
     */
    public TypeInfo resolve(AbstractOpenType openType, OpenTypeInfo info) throws MetadataException, ClassNotFoundException {
        Enumeration e = null;
        FieldInfo field;

        Constraints constr = info.getEffectiveTypeConstraint();
        ArrayList<ComponentRelation> list = null;
        ComponentRelation relation;
        AbstractData value;
        int count;

        // Reset on every call, so isPostponed() describes only the latest resolve.
        mPostponed = false;
        // A plain type constraint names its type directly and needs no field values.
        if (constr instanceof TypeConstraint) {
            TypeConstraint typeConstraint = (TypeConstraint) constr;
            return typeConstraint.getTypeInfo(mCoder.getProject());

        } else if (constr instanceof ComponentRelationConstraint) {
        } else {
            // Without a constraint that can be used, the type is unknown and nothing is postponed.
            return null;
        }

        ComponentRelationConstraint crc = (ComponentRelationConstraint) constr;
        ComponentRelations crs = crc.getComponentRelations();
        TableConstraint table = crc.getTableConstraint();
        InfoObjectSet ios = table.getInfoObjectSet();

        // Index of the information object field that holds the type to return.
        int fneed = table.getLookupFieldIndex();

        count = crs.count();
        for (int i = 0; i < count; i++) {
            relation = crs.getComponentRelations(i);
            field = relation.getFieldInfo(mCoder.getProject());

            value = mScope.getFieldValue(field);

            // The referenced field is not decoded yet in this scope or its saved parents. The
            // relation is kept for a later retry.
            if (value == null) {
                //  Strange but possible case
                if (list == null) list = new ArrayList<ComponentRelation>();
                list.add(relation);

            } else {
                // The result of each lookup is passed into the next one, so every known field
                // value narrows the candidates further.
                e = ios.lookup(e, relation.getInfoFieldIndex(), value);
                if (e == null|| !e.hasMoreElements()) {
                    // No object matches, so the value cannot be resolved now or later, and
                    // mPostponed stays false.
                    return null;
                }
            }
        }

        if (list == null) {
            //  First phase OK;
            //  Now simply we can detect if there is the only one element in
            //      the enumeration.
            int nelem = 0;
            InfoObject info1 = null;
            while (e.hasMoreElements()) {
                nelem++;
                info1 = (InfoObject) e.nextElement();
            }
            // Zero or several matching objects leave the type undecided, so null is returned
            // without postponing.
            if (nelem != 1) return null;

            if (openType instanceof ConstrainedOpenType) {
                ConstrainedOpenType constrainedOpenType = (ConstrainedOpenType) openType;
                // Any earlier decoded value is cleared, and the type ID is taken from the single
                // matching information object.
                constrainedOpenType.setDecodedValue(null);
                constrainedOpenType.setTypeID(constrainedOpenType.getTypeIdsMap().get(info1));
            }
            return getType(info1, fneed);
        }

        //  Postpone the resolving until the remaining fields are known
        ComponentRelation[] crlist =
                list.toArray(new ComponentRelation[list.size()]);
        // close() relies on this flag to carry the entry outward if it stays unresolved.
        mPostponed = true;
        mScope.registerPostponedOpenType(new ResolverPostponedEntry(
                e, openType, new ComponentRelationConstraint(table,
                new ComponentRelations(crlist))));

        return null;
    }

    /**
     * This method resolves the specified open type reference if it is possible.
     * If the reference still cannot be resolved then the entry is updated with
     * the partially obtained information for further postponed resolving.
     *
     * @param entry The ResolverPostponedEntry object.
     * @return the type or <code>null</code> if such information cannot be retrieved at the current time.
     * @throws ClassNotFoundException 
     * @throws MetadataException 
     */
    TypeInfo resolve(ResolverPostponedEntry entry) throws MetadataException, ClassNotFoundException {
        Enumeration e = entry.getQuery();
        ComponentRelationConstraint crc = entry.getCRC();

        boolean phase1OK = false;
        ArrayList<ComponentRelation> list = null;
        ComponentRelation relation;
        AbstractData value;
        int count;

        ComponentRelations crs = crc.getComponentRelations();
        TableConstraint table = crc.getTableConstraint();
        InfoObjectSet ios = table.getInfoObjectSet();
        FieldInfo field;

        int fneed = table.getLookupFieldIndex();

        //  Reset postponed flag
        mPostponed = false;
        count = crs.count();
        for (int i = 0; i < count; i++) {
            relation = crs.getComponentRelations(i);
            // Same matching as resolve(AbstractOpenType, OpenTypeInfo), but it starts from the
            // query saved in the entry.
            field = relation.getFieldInfo();

            value = mScope.getFieldValue(field);

            if (value == null) {
                //  Strange but possible case
                if (list == null) list = new ArrayList<ComponentRelation>();
                list.add(relation);

            } else {
                e = ios.lookup(e, relation.getInfoFieldIndex(), value);
                if (e == null|| !e.hasMoreElements()) {
                    return null;
                }
                // Set when at least one field became available in this pass, so the saved query
                // has narrowed.
                phase1OK = true;
            }
        }

        if (list == null) {
            //  Finally we have resolved one infoobject
            int nelem = 0;
            InfoObject info1 = null;
            while (e.hasMoreElements()) {
                nelem++;
                info1 = (InfoObject) e.nextElement();
            }
            if (nelem != 1) return null;

            AbstractOpenType openType = entry.getOpenType();

            if (openType instanceof ConstrainedOpenType) {
                ConstrainedOpenType constrainedOpenType = (ConstrainedOpenType) openType;
                constrainedOpenType.setDecodedValue(null);
                constrainedOpenType.setTypeID(constrainedOpenType.getTypeIdsMap().get(info1));
            }
            return getType(info1, fneed);
        }

        //  Set the flag
        mPostponed = true;
        if (phase1OK) {
            //  Keep only the relations that are still unresolved
            ComponentRelation[] crlist =
                    list.toArray(new ComponentRelation[list.size()]);
            // The entry is rewritten only after progress, and then only the still-missing
            // relations remain. Otherwise it is kept as it was.
            entry.setQuery(e);
            entry.setCRC(new ComponentRelationConstraint(table,
                    new ComponentRelations(crlist)));
        }

        return null;
    }

    //--------------------------------------
    /**
     * This method returns checks if we have postponed any resolving
     * for this message.
     *
     * @return <code>true</code> if we have postponed any resolving, <code>false</code> otherwise.
     */
    public boolean isPostponed() {
        return mPostponed;
    }

    /**
     * This method returns the Results object with the resolved open types
     * that can be retrieved.
     * @return the Results object or <code>null</code> if there is no information.
     */
    public Results getResults() {
        // The accumulated list is handed over and cleared, so each resolved entry is reported only
        // once.
        if (mResolved != null) {
            Results results = new Results(mResolved);
            mResolved = null;
            return results;
        }

        return null;
    }

    public static class Results {
        protected Iterator<ResolverPostponedEntry> mList = null;
        protected ResolverPostponedEntry mCurrent = null;

        //  Package access only
        Results(ArrayList<ResolverPostponedEntry> list) {

            mList = list.listIterator();
        }

        /**
         * Checks if there are more postponed open types being resolved.
         * @return <code>true</code> if there are more postponed open types being resolved,
         * <code>false</code> - otherwise.
         */
        public boolean hasMoreResults() {
            return mList.hasNext();
        }

        /**
         * Gets the next open type that was resolved.
         * @return the next open type.
         */
        public AbstractOpenType nextOpenType() {
            // nextType() reads the entry chosen here, so it is null until this method has been
            // called.
            mCurrent = mList.next();
            return mCurrent.getOpenType();
        }

        /**
         * Gets the type information for the open type previously returned with
         * <code>nextOpenType()</code> method call.
         * This method must always be called after a <code>nextOpenType()</code> method
         * to get the type information for the open type.
         *
         * @return the type information for the open type.
         */
        public TypeInfo nextType() {
            return mCurrent.getTypeInfo();
        }
    }
}
