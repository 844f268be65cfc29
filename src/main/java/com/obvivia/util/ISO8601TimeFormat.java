package com.obvivia.util;

import com.obvivia.asn1.AbstractISO8601Time;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats and parses the ISO 8601 text of the time types: YYYY-MM-DD, hh:mm:ss,
 * YYYY-MM-DDThh:mm:ss and PnYnMnDTnHnMnS or PnW. Components are those of
 * AbstractISO8601Time.get(int).
 */
public class ISO8601TimeFormat {

    static final Pattern cDATE = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");
    static final Pattern cTIME = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");
    static final Pattern cDATE_TIME = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})");
    static final Pattern cDURATION = Pattern.compile(
            "P(?:(\\d+)W|(?=\\d|T\\d)(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?=\\d)(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?)");

    /** The component of each group of the patterns above. */
    static final int[] cDATE_FIELDS = { 1, 2, 4 };
    static final int[] cTIME_FIELDS = { 7, 8, 9 };
    static final int[] cDATE_TIME_FIELDS = { 1, 2, 4, 7, 8, 9 };
    static final int[] cDURATION_FIELDS = { 3, 1, 2, 4, 7, 8, 9 };
    static final char[] cDURATION_UNITS = { 'W', 'Y', 'M', 'D', 'H', 'M', 'S' };

    /**
     * @param time the value; the first tag of its builtin type tells its kind
     * @param basic true for the basic format, without the '-' and ':' separators
     * @return the ISO 8601 text
     * @throws BadTimeValueException if a component that the kind needs is absent
     */
    public static String formatAbstractISO8601Time(AbstractISO8601Time time, boolean basic) throws BadTimeValueException {
        short tag = time.getBuiltinTypeInfo().getTags().getTag(0);
        String d = basic ? "" : "-", t = basic ? "" : ":";
        switch (tag) {
        case 31:
            return pad(time, 1, 4) + d + pad(time, 2, 2) + d + pad(time, 4, 2);
        case 32:
            return pad(time, 7, 2) + t + pad(time, 8, 2) + t + pad(time, 9, 2);
        case 33:
            return pad(time, 1, 4) + d + pad(time, 2, 2) + d + pad(time, 4, 2) + "T"
                    + pad(time, 7, 2) + t + pad(time, 8, 2) + t + pad(time, 9, 2);
        default:
            StringBuilder sb = new StringBuilder("P");
            for (int i = 0; i < cDURATION_FIELDS.length; i++) {
                int v = time.get(cDURATION_FIELDS[i]);
                if (v != Integer.MIN_VALUE) {
                    if (i >= 4 && sb.indexOf("T") < 0) {
                        sb.append('T');
                    }
                    sb.append(v).append(cDURATION_UNITS[i]);
                }
            }
            return sb.length() == 1 ? "P0D" : sb.toString();
        }
    }

    private static String pad(AbstractISO8601Time time, int field, int width) throws BadTimeValueException {
        int v = time.get(field);
        if (v == Integer.MIN_VALUE) {
            throw new BadTimeValueException("component " + field + " of the time value is absent");
        }
        String s = Integer.toString(v);
        return "0".repeat(Math.max(0, width - s.length())) + s;
    }

    public static AbstractISO8601Time parseISO8601Date(String text, AbstractISO8601Time value) throws BadTimeFormatException {
        return parse(text, cDATE, cDATE_FIELDS, value);
    }

    public static AbstractISO8601Time parseISO8601TimeOfDay(String text, AbstractISO8601Time value) throws BadTimeFormatException {
        return parse(text, cTIME, cTIME_FIELDS, value);
    }

    public static AbstractISO8601Time parseISO8601DateTime(String text, AbstractISO8601Time value) throws BadTimeFormatException {
        return parse(text, cDATE_TIME, cDATE_TIME_FIELDS, value);
    }

    public static AbstractISO8601Time parseISO8601Duration(String text, AbstractISO8601Time value) throws BadTimeFormatException {
        return parse(text, cDURATION, cDURATION_FIELDS, value);
    }

    /**
     * Fills the value from the groups of the pattern; components whose group is absent are set
     * absent.
     */
    private static AbstractISO8601Time parse(String text, Pattern p, int[] fields, AbstractISO8601Time value)
            throws BadTimeFormatException {
        Matcher m = p.matcher(text);
        if (!m.matches()) {
            throw new BadTimeFormatException("\"" + text + "\" is not an ISO 8601 value of this type");
        }
        for (int i = 1; i <= 9; i++) {
            value.set(i, Integer.MIN_VALUE);
        }
        for (int i = 0; i < fields.length; i++) {
            String g = m.group(i + 1);
            if (g != null) {
                try {
                    value.set(fields[i], Integer.parseInt(g));
                } catch (NumberFormatException e) {
                    throw new BadTimeFormatException("component \"" + g + "\" is too large");
                }
            }
        }
        return value;
    }
}
