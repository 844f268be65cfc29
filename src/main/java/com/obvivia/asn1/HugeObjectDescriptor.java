package com.obvivia.asn1;

/**
 * A huge ObjectDescriptor.
 */
public class HugeObjectDescriptor extends HugeRestrictedString {
}
