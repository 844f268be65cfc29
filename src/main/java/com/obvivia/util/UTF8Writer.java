package com.obvivia.util;

/**
 * Subclasses supply write(int), and the instance writeChar encodes through it.
 */
public abstract class UTF8Writer extends java.io.OutputStream
{
    /**
     * writeChar
     *
     * @return  1..6 - number of octets into which the UCS-4 character has been encoded.
     *
     * @exception IOException
     *
     */
    public static int writeChar (int ucs4, java.io.OutputStream outstream)
      throws java.io.IOException
    {
        int b1, b2, b3, b4, b5, b6;

        // Every rejected value throws before anything is written, so the stream never receives a
        // partial sequence.
        if (ucs4 < 0)
            throw new java.io.UTFDataFormatException("bad UCS-4 character");

        if (ucs4 <= 0x7F) {  // 0x00 to 0x7F
            b1 = ucs4;
            outstream.write(b1);
            return 1;
        }

        if (ucs4 <= 0x7FF) { // 0x080 to 0x7FF
            // Example: U+00E9 gives 0xC0|3 = 0xC3 and 0x80|0x29 = 0xA9.
            b1 = 0xC0 | ((ucs4 >> 6) & 0x3F);
            b2 = 0x80 | (ucs4 & 0x3F);
            outstream.write(b1); outstream.write(b2);
            return 2;
        }

        // Surrogates D800-DFFF and FFFE/FFFF are excluded here and rejected below. Example: U+20AC
        // gives E2 82 AC.
        if ((ucs4 < 0xD800) || ((ucs4 > 0xDFFF) && (ucs4 < 0xFFFE))) { // 0x800 to 0x0D7FF and 0x0E000 to 0x0FFFD
            b1 = 0xE0 | ((ucs4 >> 12) & 0xF);
            b2 = 0x80 | ((ucs4 >> 6) & 0x3F);
            b3 = 0x80 | (ucs4 & 0x3F);
            outstream.write(b1); outstream.write(b2); outstream.write(b3);
            return 3;
        }

        if (ucs4 <= 0xFFFF) // U+D800 - U+DFFF and U+FFFE and U+FFFF
            throw new java.io.UTFDataFormatException("bad UCS-4 character");

        // Values above U+FFFF use the four- to six-octet forms up to 0x7FFFFFFF, the same forms
        // the reader and validateUTF8 accept.
        if (ucs4 <= 0x1FFFFF) { // 0x10000 - 0x1FFFFF
            b1 = 0xF0 | ((ucs4 >> 18) & 0xF);
            b2 = 0x80 | ((ucs4 >> 12) & 0x3F);
            b3 = 0x80 | ((ucs4 >> 6) & 0x3F);
            b4 = 0x80 | (ucs4 & 0x3F);
            outstream.write(b1); outstream.write(b2); outstream.write(b3); outstream.write(b4);
            return 4;
        }

        if (ucs4 <= 0x3FFFFFF) { // 0x200000 - 0x3FFFFFF
            b1 = 0xF8 | ((ucs4 >> 24) & 0x7);
            b2 = 0x80 | ((ucs4 >> 18) & 0x3F);
            b3 = 0x80 | ((ucs4 >> 12) & 0x3F);
            b4 = 0x80 | ((ucs4 >> 6) & 0x3F);
            b5 = 0x80 | (ucs4 & 0x3F);
            outstream.write(b1); outstream.write(b2); outstream.write(b3); outstream.write(b4); outstream.write(b5);
            return 5;
        }

        // 0x4000000 - 0x7FFFFFFF
        b1 = 0xFC | ((ucs4 >> 30) & 0x3);
        b2 = 0x80 | ((ucs4 >> 24) & 0x3F);
        b3 = 0x80 | ((ucs4 >> 18) & 0x3F);
        b4 = 0x80 | ((ucs4 >> 12) & 0x3F);
        b5 = 0x80 | ((ucs4 >> 6) & 0x3F);
        b6 = 0x80 | (ucs4 & 0x3F);
        outstream.write(b1); outstream.write(b2); outstream.write(b3); outstream.write(b4); outstream.write(b5); outstream.write(b6);
        return 6;
    }

    /**
     * writeChar
     * @return  1..6 - number of octets into which the UCS-4 character has been encoded.
     *
     * @exception IOException
     *
     */
    public static int writeChar (int ucs4, int offset, byte[] buffer)
      throws java.io.IOException
    {
        // The buffer needs charWidth(ucs4) free octets from offset. If it is short, the octets
        // that fit are stored and then ArrayIndexOutOfBoundsException is thrown. As in the stream
        // form, every rejection comes before any store.
        byte b1, b2, b3, b4, b5, b6;

        if (ucs4 < 0)
            throw new java.io.UTFDataFormatException("bad UCS-4 character");

        if (ucs4 <= 0x7F) {  // 0x00 to 0x7F
            b1 = (byte)ucs4;
            buffer[offset] = b1;
            return 1;
        }

        if (ucs4 <= 0x7FF) { // 0x080 to 0x7FF
            b1 = (byte)(0xC0 | ((ucs4 >> 6) & 0x3F));
            b2 = (byte)(0x80 | (ucs4 & 0x3F));
            buffer[offset++] = b1;
            buffer[offset++] = b2;
            return 2;
        }

        if ((ucs4 < 0xD800) || ((ucs4 > 0xDFFF) && (ucs4 < 0xFFFE))) { // 0x800 to 0x0D7FF and 0x0E000 to 0x0FFFD
            b1 = (byte)(0xE0 | ((ucs4 >> 12) & 0xF));
            b2 = (byte)(0x80 | ((ucs4 >> 6) & 0x3F));
            b3 = (byte)(0x80 | (ucs4 & 0x3F));
            buffer[offset++] = b1;
            buffer[offset++] = b2;
            buffer[offset++] = b3;
            return 3;
        }

        if (ucs4 <= 0xFFFF) // U+D800 - U+DFFF and U+FFFE and U+FFFF
            throw new java.io.UTFDataFormatException("bad UCS-4 character");

        if (ucs4 <= 0x1FFFFF) { // 0x10000 - 0x1FFFFF
            b1 = (byte)(0xF0 | ((ucs4 >> 18) & 0xF));
            b2 = (byte)(0x80 | ((ucs4 >> 12) & 0x3F));
            b3 = (byte)(0x80 | ((ucs4 >> 6) & 0x3F));
            b4 = (byte)(0x80 | (ucs4 & 0x3F));
            buffer[offset++] = b1;
            buffer[offset++] = b2;
            buffer[offset++] = b3;
            buffer[offset++] = b4;
            return 4;
        }

        if (ucs4 <= 0x3FFFFFF) { // 0x200000 - 0x3FFFFFF
            b1 = (byte)(0xF8 | ((ucs4 >> 24) & 0x7));
            b2 = (byte)(0x80 | ((ucs4 >> 18) & 0x3F));
            b3 = (byte)(0x80 | ((ucs4 >> 12) & 0x3F));
            b4 = (byte)(0x80 | ((ucs4 >> 6) & 0x3F));
            b5 = (byte)(0x80 | (ucs4 & 0x3F));
            buffer[offset++] = b1;
            buffer[offset++] = b2;
            buffer[offset++] = b3;
            buffer[offset++] = b4;
            buffer[offset++] = b5;
            return 5;
        }

        // 0x4000000 - 0x7FFFFFFF
        b1 = (byte)(0xFC | ((ucs4 >> 30) & 0x3));
        b2 = (byte)(0x80 | ((ucs4 >> 24) & 0x3F));
        b3 = (byte)(0x80 | ((ucs4 >> 18) & 0x3F));
        b4 = (byte)(0x80 | ((ucs4 >> 12) & 0x3F));
        b5 = (byte)(0x80 | ((ucs4 >> 6) & 0x3F));
        b6 = (byte)(0x80 | (ucs4 & 0x3F));
        buffer[offset++] = b1;
        buffer[offset++] = b2;
        buffer[offset++] = b3;
        buffer[offset++] = b4;
        buffer[offset++] = b5;
        buffer[offset++] = b6;
        return 6;
    }

    /**
     * Mirrors the ranges of writeChar and returns -1 wherever writeChar throws, so change both
     * together. Use it to size a buffer before calling writeChar(int, int, byte[]).
     */
    public static int charWidth(int ucs4)
    {
        if (ucs4 < 0)
            return -1;

        if (ucs4 <= 0x7F) {  // 0x00 to 0x7F
            return 1;
        }

        if (ucs4 <= 0x7FF) { // 0x080 to 0x7FF
            return 2;
        }

        if ((ucs4 < 0xD800) || ((ucs4 > 0xDFFF) && (ucs4 < 0xFFFE))) { // 0x800 to 0x0D7FF and 0x0E000 to 0x0FFFD
            return 3;
        }

        if (ucs4 <= 0xFFFF) // U+D800 to 0xDFFF and U+FFFE and U+FFFF
            return -1;

        if (ucs4 <= 0x1FFFFF) { // 0x10000 to 0x1FFFFF
            return 4;
        }

        if (ucs4 <= 0x3FFFFFF) { // 0x200000 to 0x3FFFFFF
            return 5;
        }

        // 0x4000000 - 0x7FFFFFFF
        return 6;
    }
    /**
     * writeChar - write a UCS-4 character to the UTF-8 stream.
     * @return  1..6 - number of octets into which the UCS-4 character has been encoded.
     *
     * @exception IOException
     *
     */
    public int writeChar (int ch)
      throws java.io.IOException
    {
        // Passes this as the target, so octets go out through the subclass's write(int).
        return writeChar(ch, this);
    }
}
