package com.obvivia.asn1;

/**
 * An OBJECT IDENTIFIER value.
 */
public class ObjectIdentifier extends AbstractObjectIdentifier {
}
