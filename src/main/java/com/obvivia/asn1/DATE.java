/*
 * A DATE value; its built-in metadata carries tag 31 and is built once for all instances.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * A DATE value.
 */
public class DATE extends AbstractISO8601Time {

    static final TypeInfo c_builtin = builtin(31, DATE.class);

    @Override
    public TypeInfo getBuiltinTypeInfo() {
        return c_builtin;
    }
}
