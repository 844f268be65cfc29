package com.obvivia.coders;

/**
 * The trace text of values, cut to the tracer's truncation limit.
 */
public class Debug {

    /**
     * @param octets the octets, one a char
     * @return the octets in hexadecimal, as '6869'H
     */
    public static String debugOctets(String octets, int offset, int length, int limit) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02X", octets.charAt(i) & 0xFF));
        }
        return cut(sb.append("'H").toString(), limit);
    }

    /**
     * @return the characters in quotes
     */
    public static String debugChars(String chars, int offset, int length, int limit) {
        return cut("\"" + chars.substring(offset, offset + length) + "\"", limit);
    }

    /**
     * @param contents the X.690 contents octets
     * @param relative true for a RELATIVE-OID, whose first arc is not split
     * @return the arcs, as { 1 2 840 113549 }
     */
    public static String debugObjid(byte[] contents, boolean relative, int limit) {
        StringBuilder sb = new StringBuilder("{");
        long arc = 0;
        boolean first = !relative;
        for (int i = 0; contents != null && i < contents.length; i++) {
            arc = (arc << 7) | (contents[i] & 0x7F);
            if ((contents[i] & 0x80) == 0) {
                if (first) {
                    // The first subidentifier holds the first two arcs as 40 * X + Y, X being 0, 1 or 2.
                    long x = Math.min(arc / 40, 2);
                    sb.append(' ').append(x);
                    arc -= 40 * x;
                    first = false;
                }
                sb.append(' ').append(arc);
                arc = 0;
            }
        }
        return cut(sb.append(" }").toString(), limit);
    }

    static String cut(String text, int limit) {
        return limit > 0 && text.length() > limit ? text.substring(0, limit) + "..." : text;
    }
}
