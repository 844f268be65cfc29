package com.obvivia.asn1;

/**
 * A GeneralString value.
 */
public class GeneralString extends AbstractString16 {
}
