/*
 * A DATE-TIME value; its built-in metadata carries tag 33 and is built once for all instances.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * A DATE-TIME value.
 */
public class DATE_TIME extends AbstractISO8601Time {

    static final TypeInfo c_builtin = builtin(33, DATE_TIME.class);

    @Override
    public TypeInfo getBuiltinTypeInfo() {
        return c_builtin;
    }
}
