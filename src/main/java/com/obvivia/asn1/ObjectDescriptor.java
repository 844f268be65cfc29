package com.obvivia.asn1;

/**
 * A ObjectDescriptor value.
 */
public class ObjectDescriptor extends AbstractString16 {
}
