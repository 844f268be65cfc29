package com.obvivia.metadata;

/**
 * The base class of value and size bounds.
 */
public abstract class AbstractBounds {
}
