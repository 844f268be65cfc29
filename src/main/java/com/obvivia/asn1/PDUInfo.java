package com.obvivia.asn1;

/**
 * Information about the PDUs of a project.
 */
public class PDUInfo {
}
