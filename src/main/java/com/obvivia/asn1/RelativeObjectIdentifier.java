package com.obvivia.asn1;

/**
 * A RELATIVE-OID value.
 */
public class RelativeObjectIdentifier extends AbstractObjectIdentifier {
}
