/*
 * Encodes and decodes the ISO 8601 text of a time value through PerByteArray, one ISO-8859-1 octet
 * per character. The length-prefixed layout comes from PerByteArray.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TimeInfo;
import com.obvivia.metadata.TypeInfo;

import java.nio.charset.StandardCharsets;

/**
 * Codes the ISO 8601 text of a time value as a length and one octet a character.
 */
abstract class PerISO8601String extends PerCoderPrimitive {

    /**
     * Returns what encodeByteArray returns. Characters outside ISO-8859-1 become the charset's
     * replacement byte '?' through String.getBytes.
     */
    final int encodeTime(PerCoder coder, String text, TimeInfo type, OutputBitStream out) throws EncoderException {
        return PerByteArray.encodeByteArray(text.getBytes(StandardCharsets.ISO_8859_1), coder, out, false);
    }

    final String decodeTime(PerCoder coder, InputBitStream in, AbstractData data, TypeInfo type) throws DecoderException {
        // Inverts encodeTime: each decoded octet becomes the character with that code, so an octet
        // 0xE9 gives 'é'.
        return new String(PerByteArray.decodeByteArray(in, coder, false), StandardCharsets.ISO_8859_1);
    }
}
