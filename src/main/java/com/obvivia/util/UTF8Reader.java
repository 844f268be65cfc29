/*
 * Decodes UTF-8 sequences of up to six octets into UCS-4 values read from an InputStream, a String
 * holding one octet per char, or a byte array, and checks whole byte arrays for well-formed
 * minimal UTF-8. Only the stream decoder finds the width itself, via charWidth on the lead octet;
 * the String and array decoders take it from the caller.
 */
package com.obvivia.util;

public abstract class UTF8Reader extends java.io.InputStream
{
    /**
     * readChar - read a UCS-4 character from a UTF-8 stream.
     *
     * @param instream    InputStream object.
     *
     * @return the value of the UCS-4 character that is read from this input stream,
     * or -1 if the end of the stream is reached.
     *
     * @exception UTFDataFormatException if the bytes do not represent a valid UTF-8 character.
     *
     * @exception IOException
     *
     */
    public static int readChar (java.io.InputStream instream)
      throws java.io.IOException
    {
        int ch, w, v;

        // A -1 or an EOFException on the first octet means the stream ended between characters, so
        // both give -1.
        try {
            ch = instream.read();
            if (ch == -1)
                return -1; // EOF reached
        }
        catch (java.io.EOFException e) {
            return -1;
        }

        // Throws before reading further if the lead is a continuation octet or has more than six
        // leading ones.
        w = charWidth(ch);
        if (w == 1)
            return ch;

        // Keeps the lead's payload bits; e.g. lead 0xC3 with w = 2 gives 0xC3 & 0x3F = 0x03, and
        // the marker bit that the mask keeps is 0 for any valid lead.
        v = ch & (0xFF >> w);

        // Each continuation octet shifts the value 6 bits left and adds its low 6 bits: a next
        // octet of 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
        for (int i = 1; i < w; i++) {
            v <<= 6;
            ch = instream.read();
            // Ending inside a character throws, so -1 only means that no character was started.
            if (ch == -1)
                throw new java.io.EOFException();
            if ((ch & 0xC0) != 0x80)
                throw new java.io.UTFDataFormatException("octet does not start with '10'B");

            v |= (ch & 0x3F);
        }

        return v;
    }

    /**
     * readChar - read UCS-4 character from the UTF-8 stream.
     *
     * @return the value of the UCS-4 character that is read from this input stream,
     * or -1 if the end of the stream is reached.
     *
     * @exception UTFDataFormatException if the bytes do not represent a valid UTF-8 character.
     *
     * @exception IOException
     *
     */
    public int readChar ()
      throws java.io.IOException
    {
        // The octets come from this stream's own read().
        return readChar(this);
    }

    /**
     * Width of the sequence a lead octet starts, taken from its run of leading ones: none means 1,
     * and two to six mean that many.
     */
    public static int charWidth(int ch)
      throws java.io.UTFDataFormatException
    {
        int total = 0;

        int m = 0x80;
        // m stays 0x80 while ch shifts left, so each pass tests the next lower bit; 0xE2 (1110
        // 0010) gives total 3.
        while ((ch & m) != 0)
        { total++; ch <<= 1;}

        if ((total == 1) || (total > 6))
          throw new java.io.UTFDataFormatException("bad leading octet");

        return (total > 0) ? total : 1;
    }

    /**
     * Octets come from the low 8 bits of each char; only offset itself is bounds-checked, so
     * offset + width past the end makes charAt throw.
     */
    public static int readChar (String string, int offset, int width)
    {
        int ch, v;

        if (offset >= string.length())
            return -1; // EOF reached

        // The byte cast sign-extends octets 0x80 and above to negative ints until they are masked.
        ch = (byte)string.charAt(offset);
        if (width == 1)
            return ch;

        // Shifting by width + 1 also drops the zero bit that ends the lead's run of ones: width 2
        // masks with 0x1F, so 0xC3 gives 0x03.
        v = (byte)(ch & (0xff >> (width + 1)));

        for (int i = 1; i < width; i++) {
            v <<= 6;
            // Continuation chars are not checked for the 10xxxxxx form; only their low 6 bits
            // count.
            ch = (byte)string.charAt(offset + i);
            v |= (ch & 0x3F);
        }
        return v;
    }

    /**
     * Decodes buffer[offset] to buffer[offset + width - 1] in the same way as the stream form;
     * width is not checked against the lead, and every index must lie inside buffer.
     */
    public static int readChar (byte[] buffer, int offset, int width)
      throws java.io.UTFDataFormatException
    {
        int ch, v;

        ch = buffer[offset] & 0xff;

        if (width == 1)
            return ch;

        v = ch & (0xFF >> width);

        for (int i = 1; i < width; i++) {
            v <<= 6;
            ch = buffer[offset + i] & 0xff;
            if ((ch & 0xC0) != 0x80)
                throw new java.io.UTFDataFormatException("octet does not start with '10'B");

            v |= (ch & 0x3F);
        }

        return v;
    }

    /**
     * Throws at the first sequence that is truncated, has a bad continuation octet, begins with a
     * continuation octet or with 0xFE/0xFF, or uses more octets than its value needs; an empty
     * buffer passes.
     */
    public static void validateUTF8 (byte[] buf)
        throws java.io.UTFDataFormatException
    {
        int ptr = 0;

        // ch_num counts characters, not octets, so error positions are 1-based character indexes.
        for (int ch_num = 0; ptr < buf.length; ch_num++) {

            if ((buf[ptr] & 0xE0) == 0xC0) { // 110bbbbb 10cccccc
                // Rejects a lead at the last index or a second octet not of the 10xxxxxx form;
                // then 0xC0 or 0xC1, whose payload fits in one octet, is not minimal.
                if ((ptr + 1 == buf.length) ||
                    ((buf[ptr + 1] & 0xC0) != 0x80))
                  throw new java.io.UTFDataFormatException("invalid UTF8 character at position " +
                                                           Integer.toString(ch_num + 1));
                else if ((buf[ptr] & (byte)0x1E) == 0)
                  throw new java.io.UTFDataFormatException ("character at position " +
                                                            Integer.toString(ch_num + 1) +
                                                            " is not encoded into the minimal number of octets");
                ptr += 2;
            }
            else if ((buf[ptr] & 0xF0) == 0xE0) { // 1110aaaa 10bbbbbb 10cccccc
                // Needs ptr + 2 to be a valid index; the minimal check rejects values below 0x800,
                // whose lead payload is zero and whose second octet has bit 5 clear, so E0 80 80
                // fails but E0 A0 80 passes.
                if (ptr + 2 >= buf.length ||
                    (buf[ptr + 1] & 0xC0) != 0x80 ||
                    (buf[ptr + 2] & 0xC0) != 0x80)
                  throw new java.io.UTFDataFormatException("invalid UTF8 character at position " +
                                                           Integer.toString(ch_num + 1));
                else if (((buf[ptr] & (byte)0x0F) == 0) &&
                         ((buf[ptr + 1] & (byte)0x20) == 0))
                  throw new java.io.UTFDataFormatException ("character at position " +
                                                            Integer.toString(ch_num + 1) +
                                                            " is not encoded into the minimal number of octets");

                ptr += 3;
            }
            else if ((buf[ptr] & 0xF8) == 0xF0) { // 11110aaa 10bbbbbb 10cccccc 10dddddd
                // Applies the same tests to four octets; here the minimal check rejects values
                // below 0x10000.
                if ((ptr + 3 >= buf.length) ||
                    ((buf[ptr + 1] & 0xC0) != 0x80) ||
                    ((buf[ptr + 2] & 0xC0) != 0x80) ||
                    ((buf[ptr + 3] & 0xC0) != 0x80))
                  throw new java.io.UTFDataFormatException("invalid UTF8 character at position " +
                                                           Integer.toString(ch_num + 1));
                else if (((buf[ptr] & (byte)0x07) == 0) &&
                         ((buf[ptr + 1] & (byte)0x30) == 0))
                  throw new java.io.UTFDataFormatException ("character at position " +
                                                            Integer.toString(ch_num + 1) +
                                                            " is not encoded into the minimal number of octets");

                ptr += 4;
            }
            else if ((buf[ptr] & 0xFC) == 0xF8) { // 111110aa 10bbbbbb 10cccccc 10dddddd 10eeeeee
                // For five octets, the minimal check rejects values below 0x200000.
                if ((ptr + 4 >= buf.length) ||
                    ((buf[ptr + 1] & 0xC0) != 0x80) ||
                    ((buf[ptr + 2] & 0xC0) != 0x80) ||
                    ((buf[ptr + 3] & 0xC0) != 0x80) ||
                    ((buf[ptr + 4] & 0xC0) != 0x80))
                  throw new java.io.UTFDataFormatException("invalid UTF8 character at position " +
                                                           Integer.toString(ch_num + 1));
                else if (((buf[ptr] & (byte)0x03) == 0) &&
                         ((buf[ptr + 1] & (byte)0x38) == 0))
                  throw new java.io.UTFDataFormatException ("character at position " +
                                                            Integer.toString(ch_num + 1) +
                                                            " is not encoded into the minimal number of octets");

                ptr += 5;
            }
            else if ((buf[ptr] & 0xFE) == 0xFC) { // 1111110a 10bbbbbb 10cccccc 10dddddd 10eeeeee 10ffffff
                // Six octets are the last lead form; the minimal check rejects values below
                // 0x4000000.
                if ((ptr + 5 >= buf.length) ||
                    ((buf[ptr + 1] & 0xC0) != 0x80) ||
                    ((buf[ptr + 2] & 0xC0) != 0x80) ||
                    ((buf[ptr + 3] & 0xC0) != 0x80) ||
                    ((buf[ptr + 4] & 0xC0) != 0x80) ||
                    ((buf[ptr + 5] & 0xC0) != 0x80))
                  throw new java.io.UTFDataFormatException("invalid UTF8 character at position " +
                                                           Integer.toString(ch_num + 1));
                else if (((buf[ptr] & (byte)0x01) == 0) &&
                         ((buf[ptr + 1] & (byte)0x3C) == 0))
                  throw new java.io.UTFDataFormatException (
                         "character at position " + Integer.toString(ch_num + 1) +
                         " is not encoded into the minimal number of octets");

                ptr += 6;
            }
            else if ((buf[ptr] & 0x80) == 0x80) // 10xxxxxx
                throw new java.io.UTFDataFormatException("invalid UTF8 character at position " + Integer.toString(ch_num + 1));
            else // 0xxxxxxx
                ptr++;
        }
    }
}
