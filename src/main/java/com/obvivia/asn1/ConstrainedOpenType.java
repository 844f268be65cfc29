package com.obvivia.asn1;

import java.util.Map;

/**
 * An open type constrained by a table constraint. The type's own class maps each information object
 * of the set to the id of the type it carries.
 */
public abstract class ConstrainedOpenType extends AbstractOpenType {

    protected Enum<?> mTypeID;

    public void setTypeID(Enum<?> id) {
        mTypeID = id;
    }

    public abstract Map<InfoObject, ? extends Enum<?>> getTypeIdsMap();
}
