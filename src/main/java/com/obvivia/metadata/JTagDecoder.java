package com.obvivia.metadata;

/**
 * The table of PER tag decoders of a constructed type.
 */
public class JTagDecoder {
}
