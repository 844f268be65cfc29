package com.obvivia.metadata;

/**
 * XNamespaceRestriction - Restriction on namespaces:
 * {@link #isValidNamespace(XNamespace) isValidNamespace} -- true if namespace
 * satisfies the restriction.
 */
public class XNamespaceRestriction {

    /**
     * Absent of namespace specified value is "valid namespace".
     */
    public final static int cABSENT_IS_PRESENT  = 0x1;

    /**
     * This list of namespaces is excluded.
     */
    public final static int cEXCEPT             = 0x2;

    /**
     * The list of valid namespaces.
     */
    XNamespace[] mNamespaces = null;

    /**
     * The flags.
     */
    int mFlags = 0;

    public XNamespaceRestriction(
        XNamespace[] pNamespaces,
        int          pFlags)
    {
        mNamespaces = pNamespaces;
        mFlags = pFlags;
    }

    /**
     * Is namespace valid according to this restriction.
     *
     * @param  pNamespace   namespace or null if namespace is absent
     *
     * @return true  if namespace is matching the restriction
     */
    public boolean isValidNamespace(XNamespace pNamespace) {
        boolean found = false;
        // An absent namespace counts as found only when cABSENT_IS_PRESENT is set.
        if (pNamespace == null) {
            found = ((mFlags & cABSENT_IS_PRESENT) != 0);
        } else if (mNamespaces != null) {
            for (int i = 0; i < mNamespaces.length;i++) {
                // Entries are matched by identity, so the caller must pass the same XNamespace
                // instances that were listed.
                if (pNamespace == mNamespaces[i]) {
                    found = true;
                    break;
                }
            }
        }

        // Without cEXCEPT a namespace is valid when found. With cEXCEPT it is valid when not
        // found. With both flags set, an absent namespace is invalid.
        return (found == ((mFlags & cEXCEPT) == 0));
    }
}
