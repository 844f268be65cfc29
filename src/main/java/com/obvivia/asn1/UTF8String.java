package com.obvivia.asn1;

/**
 * A UTF8String value. It holds the UTF-8 octets of the text, one octet a char.
 */
public class UTF8String extends AbstractString16 {
}
