package com.obvivia.asn1;

/**
 * A huge UTF8String whose storage holds the text's 16-bit chars; it is coded as UTF-8.
 */
public class HugeUTF8String16 extends HugeRestrictedString {
}
