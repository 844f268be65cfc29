/*
 * A TIME-OF-DAY value; its built-in metadata carries tag 32 and is built once for all instances.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * A TIME-OF-DAY value.
 */
public class TIME_OF_DAY extends AbstractISO8601Time {

    static final TypeInfo c_builtin = builtin(32, TIME_OF_DAY.class);

    @Override
    public TypeInfo getBuiltinTypeInfo() {
        return c_builtin;
    }
}
