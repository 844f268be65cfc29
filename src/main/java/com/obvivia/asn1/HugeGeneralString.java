package com.obvivia.asn1;

/**
 * A huge GeneralString.
 */
public class HugeGeneralString extends HugeRestrictedString {
}
