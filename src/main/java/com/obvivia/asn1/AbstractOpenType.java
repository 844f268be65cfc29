package com.obvivia.asn1;

/**
 * An open type value: a value of a type that is known only when the message is resolved.
 */
public abstract class AbstractOpenType extends PDUContainer {
}
