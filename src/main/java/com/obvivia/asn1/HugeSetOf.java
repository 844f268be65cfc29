package com.obvivia.asn1;

/**
 * A huge SET OF.
 */
public abstract class HugeSetOf extends HugeContainer {
}
