package com.obvivia.metadata;

/**
 * The decoder of the PDUs of a project.
 */
public class PDUDecoder {
}
