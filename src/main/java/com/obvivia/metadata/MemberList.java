package com.obvivia.metadata;

/**
 * The XML names of the fields of a type.
 */
public class MemberList {
}
