package com.obvivia.asn1;

/**
 * A huge UTF8String, one UTF-8 octet a char.
 */
public class HugeUTF8String extends HugeRestrictedString {
}
