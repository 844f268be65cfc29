package com.obvivia.asn1;

/**
 * A component whose decoding is deferred (the DeferDecoding directive).
 */
public abstract class DeferredComponent extends AbstractData {
}
