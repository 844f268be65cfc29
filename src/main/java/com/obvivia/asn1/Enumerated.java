package com.obvivia.asn1;

/**
 * An ENUMERATED value.
 */
public abstract class Enumerated extends AbstractData {
}
