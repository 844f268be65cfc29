package com.obvivia.asn1;

/**
 * A huge GraphicString.
 */
public class HugeGraphicString extends HugeRestrictedString {
}
