package com.obvivia.metadata;

/**
 * Consolidated data for using as metadata connected with tag:
 * <ol>
 * <li> instructions (natural arrays of bits, no others),
 * <li> namespace (instruction qualified)
 * <li> name (instruction qualified or modifier)
 * <li> text or data modifier
 * <li> set of modifiers
 * </ol>
 *
 */
public class XTags {

    //***** Instructions  *****
    public final static int cANY_ATTRIBURES     = 0x00000001;
    /**
     * Every constant here is a distinct single bit of mInstructions, so any set can be combined
     * with OR. The highest used bit is 0x08000000, and a new flag must take an unused bit or it
     * would alias an existing one.
     */
    public final static int cANY_ELEMENT        = 0x00000002;
    public final static int cATTRIBUTE          = 0x00000004;
    public final static int cBASE64             = 0x00000008;
    public final static int cDECIMAL            = 0x00000010;
    public final static int cDEFAULT_FOR_EMPTY  = 0x00000020;
    public final static int cEMBED_VALUES       = 0x00000040;
    public final static int cLIST               = 0x00000080;
    public final static int cMODIFIED_ENCODING  = 0x00000100;
    public final static int cQUALIFIED          = 0x00000200;
    public final static int cTEXT               = 0x00000400;
    public final static int cUSE_NUMBER         = 0x00000800;
    public final static int cUSE_ORDER          = 0x00001000;
    public final static int cUSE_UNION          = 0x00002000;
    public final static int cUSE_NIL            = 0x00004000;
    public final static int cUSE_QNAME          = 0x00008000;
    public final static int cUSE_TYPE           = 0x00010000;
    public final static int cPI_OR_COMMENT      = 0x00020000;
    /**
     * Replace and collapse are separate bits and are tested independently.
     */
    public final static int cWHITESPACE_REPLACE = 0x00040000;
    public final static int cWHITESPACE_COLLAPSE= 0x00080000;
    //***** have data? *****
    public final static int cHAS_ATTRIBUTES     = 0x00100000;
    /**
     * The "have data" flags share mInstructions with the instructions. They only tell whether
     * related data exists, not what it is.
     */
    public final static int cHAS_ANY_ATTRIBUTES = 0x00200000;
    public final static int cHAS_NAMELIST       = 0x00400000;
    /**
     * Only this bit answers hasName. mName is not checked.
     */
    public final static int cNAME               = 0x00800000;
    /**
     * Grouped with the data flags but tested by isNamespaceAll.
     */
    public final static int cNAMESPACE_ALL      = 0x01000000;
    public final static int cCONTAINS_QNAME     = 0x02000000;
    public final static int cUNTAGGED           = 0x04000000;
    public final static int cSAFE_UNION         = 0x08000000;

    /**
     * Bit set of the constants above, where 0 means no instruction and no data. For example,
     * 0x00000204 is cATTRIBUTE | cQUALIFIED, so isAttribute and isQualified are true and every
     * other test is false.
     */
    protected int mInstructions = 0;

    /**
     * May be null when the tag has no namespace.
     */
    protected XNamespace mNamespace = null;

    protected String mName = null;

    /**
     * Modifiers.
     */
    protected XTagsProperties mProperties = null;

    /**
     * The bit array is stored unchecked. Bits outside the defined constants are kept but no getter
     * reports them.
     */
    public XTags(
        int                 pInstructionsBitArray,
        XNamespace          pNamespace,
        String              pName,
        XTagsProperties     pProperties)
    {
        mInstructions = pInstructionsBitArray;
        mNamespace = pNamespace;
        mName = pName;
        mProperties = pProperties;
    }

    /**
     * Is instruction:  cANY_ATTRIBUTES.
     *
     * @return true if XER "anyAttribute"/EXER instruction "any attribute" is specified
     */
    public boolean isAnyAttributes() {
        // Each getter tests one bit, independent of the others. Several can be true at once.
        return (mInstructions & cANY_ATTRIBURES) != 0;
    }

    /**
     * Is instruction:  cANY_ELEMENT.
     *
     * @return true if XER "anyElement"/EXER instruction "any element" is specified
     */
    public boolean isAnyElement() {
        return (mInstructions & cANY_ELEMENT) != 0;
    }

    /**
     * Is instruction:  cATTRIBUTE.
     *
     * @return true if XER instruction "attributeData" is specified
     */
    public boolean isAttribute() {
        return (mInstructions & cATTRIBUTE) != 0;
    }

    /**
     * Is instruction:  cBASE64.
     *
     * @return true if instruction "base64" is specified
     */
    public boolean isBase64() {
        return (mInstructions & cBASE64) != 0;
    }

    /**
     * Is instruction:  cDECIMAL.
     *
     * @return true if XER instruction "decimal" is specified
     */
    public boolean isDecimal() {
        return (mInstructions & cDECIMAL) != 0;
    }

    /**
     * Is instruction:  cDEFAULT_FOR_EMPTY.
     *
     * @return true if instruction "defaultForEmpty" is specified
     */
    public boolean isDefaultForEmpty() {
        return (mInstructions & cDEFAULT_FOR_EMPTY) != 0;
    }

    /**
     * Is instruction:  cEMBED_VALUES.
     *
     * @return true if instruction "embedValues" is specified
     */
    public boolean isEmbedValues() {
        return (mInstructions & cEMBED_VALUES) != 0;
    }

    /**
     * Is instruction:  cLIST.
     *
     * @return true if XER instruction "list" is specified
     */
    public boolean isList() {
        return (mInstructions & cLIST) != 0;
    }

    /**
     * Is instruction:  cMODIFIED_ENCODING.
     *
     * @return true if XER/EXER instruction "modified encodings" is specified
     */
    public boolean isModifiedEncodings() {
        return (mInstructions & cMODIFIED_ENCODING) != 0;
    }

    /**
     * Is instruction:  cQUALIFIED.
     *
     * @return true if XER instruction "qualified" is specified
     */
    public boolean isQualified() {
        return (mInstructions & cQUALIFIED) != 0;
    }

    /**
     * Is instruction:  cNAMESPACE_ALL.
     *
     * @return true if instruction "namespaceAll" is specified
     */
    public boolean isNamespaceAll() {
        // Tests cNAMESPACE_ALL, which sits in the data group of bits.
        return (mInstructions & cNAMESPACE_ALL) != 0;
    }

    /**
     * Is instruction:  cTEXT.
     *
     * @return true if instruction "use text" is specified
     */
    public boolean isText() {
        return (mInstructions & cTEXT) != 0;
    }

    /**
     * Is instruction:  cUSE_NUMBER.
     *
     * @return true if instruction "use number" is specified
     */
    public boolean isUseNumber() {
        return (mInstructions & cUSE_NUMBER) != 0;
    }

    /**
     * Is instruction:  cUSE_ORDER.
     *
     * @return true if instruction "use order" is specified
     */
    public boolean isUseOrder() {
        return (mInstructions & cUSE_ORDER) != 0;
    }

    /**
     * Is instruction:  cUSE_UNION.
     *
     * @return true if instruction "use union" is specified
     */
    public boolean isUseUnion() {
        return (mInstructions & cUSE_UNION) != 0;
    }

    /**
     * Is instruction:  cUSE_NIL.
     *
     * @return true if XER instruction "use nil" is specified
     */
    public boolean isUseNil() {
        return (mInstructions & cUSE_NIL) != 0;
    }

    /**
     * Is instruction:  cUSE_QNAME.
     *
     * @return true if XER instruction "use QName" is specified
     */
    public boolean isUseQname() {
        return (mInstructions & cUSE_QNAME) != 0;
    }

    /**
     * Is instruction:  cUSE_TYPE.
     *
     * @return true if instruction "use type" is specified
     */
    public boolean isUseType() {
        return (mInstructions & cUSE_TYPE) != 0;
    }

    /**
     * Is instruction:  cPI_OR_COMMENT.
     *
     * @return true if XER instruction "piOrComment" is specified in type specification
     */
    public boolean isPIOrComment() {
        return (mInstructions & cPI_OR_COMMENT) != 0;
    }

    /**
     * Is instruction:  cWHITESPACE_REPLACE.
     *
     * @return true if XER instruction "whitespace" with parameter 'replace' is specified
     */
    public boolean isWhitespaceReplace() {
        return (mInstructions & cWHITESPACE_REPLACE) != 0;
    }

    /**
     * Is instruction:  cWHITESPACE_COLLAPSE.
     *
     * @return true if XER instruction "whitespace" with parameter 'collapse' is specified
     */
    public boolean isWhitespaceCollapse() {
        return (mInstructions & cWHITESPACE_COLLAPSE) != 0;
    }

    /**
     * The choice tag is untagged.
     *
     * @return true if choice tag is untagged
     */
    public boolean isUntagged() {
        // Set by the cUNTAGGED bit only.
        return (mInstructions & cUNTAGGED) != 0;
    }

    /**
     * Has "xml-attributes" and/or "attribute-data" modifiers specifying
     * the set of attributes for the tagged type with tag = "name".
     *
     * @return true if XER modifier xml-attributes and/or attribute-data are specified
     */
    public boolean hasAttributes() {
        // True means the modifiers were specified, not that mProperties is non-null.
        return (mInstructions & cHAS_ATTRIBUTES) != 0;
    }

    /**
     * Has "xml-anyAttribute" modifier specifying wildcard xs:anyAttribute.
     *
     * @return true if XER modifier xml-anyAttribute is specified
     */
    public boolean hasAnyAttributes() {
        return (mInstructions & cHAS_ANY_ATTRIBUTES) != 0;
    }

    /**
     * Has name.
     *
     * @return true if the cNAME bit is set
     */
    public boolean hasName() {
        // Reports the cNAME bit only. getName may still return null.
        return (mInstructions & cNAME) != 0;
    }

    /**
     * Has [E]EXER instruction "node names" with enumerated list of node names and/or
     * "namespaces"with enumerated list of namespace URIs.
     *
     * @return true if [E]EXER instruction "node names" with enumerated list of node names and/or
     * "namespaces" is specified
     */
    public boolean hasNamelist() {
        return (mInstructions & cHAS_NAMELIST) != 0;
    }

    /**
     * Contains XER useQName modifier.
     *
     * @return true if the type has components/choice elements with XER useQname modifier
     */
    public boolean containsUseQname() {
        return (mInstructions & cCONTAINS_QNAME) != 0;
    }


    /**
     * Is instruction:  cSAFE_UNION.
     *
     * @return true if XER modifier safe is specified
     */
    public boolean isSafeUnion() {
        return (mInstructions & cSAFE_UNION) != 0;
    }

    //***** Data *****

    /**
     * Get namespace of tag.
     *
     * @return  namespace
     */
    public XNamespace getNamespace() {
        return mNamespace;
    }

    /**
     * Get component name (with instructions useType or hasNames).
     *
     * @return  name
     */
    public String getName() {
        // May be null. It is meaningful together with the useType or hasName bits.
        return mName;
    }

    /**
     * Get set of modifier properties.
     * @return  properties or null if there is no properties set.
     */
    public XTagsProperties getProperties() {
        // Null when no modifier data was supplied. Callers must check before use.
        return mProperties;
    }

}
