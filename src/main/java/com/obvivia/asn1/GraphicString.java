package com.obvivia.asn1;

/**
 * A GraphicString value.
 */
public class GraphicString extends AbstractString16 {
}
