package com.obvivia.metadata;

/**
 * The TimeInfo class describes one of the ISO 8601 time types.
 */
public class TimeInfo extends TypeInfo {

    public TimeInfo(Tags t, QName u, QName n, int f, Constraints c) {
        super(t, u, n, f, c);
    }
}
