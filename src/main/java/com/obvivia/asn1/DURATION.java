/*
 * A DURATION value; its built-in metadata carries tag 34 and is built once for all instances.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * A DURATION value.
 */
public class DURATION extends AbstractISO8601Time {

    static final TypeInfo c_builtin = builtin(34, DURATION.class);

    @Override
    public TypeInfo getBuiltinTypeInfo() {
        return c_builtin;
    }
}
