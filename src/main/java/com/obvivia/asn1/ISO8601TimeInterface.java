package com.obvivia.asn1;

/**
 * A value of one of the ISO 8601 time types.
 */
public interface ISO8601TimeInterface {

    /**
     * @param field 1 year, 2 month, 3 week, 4 day, 7 hour, 8 minute, 9 second
     * @return the component, or Integer.MIN_VALUE when it is absent
     */
    int get(int field);
}
