package com.obvivia.metadata;

/**
 * The property settings of a time type.
 */
public class TimeSettings {
}
