package com.obvivia.coders.per;

import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.TypeInfo;

/**
 * The coding of values whose size constraint may be extensible: strings and SEQUENCE OF.
 */
abstract class PerBoundedVector extends PerCoderPrimitive {

    /**
     * @return true if the size constraint is extensible
     */
    final boolean typeIsExtensible(TypeInfo info) {
        return info.isExtensible();
    }

    /**
     * @return true if the count lies in the root of the size constraint
     */
    final boolean valueIsInExtensionRoot(int count, KMCStringInfo info) {
        return !info.isBounded() || info.getBounds().contains(count, true);
    }

    final boolean valueIsInExtensionRoot(int count, ContainerInfo info) {
        return !info.isBounded() || info.getBounds().contains(count, true);
    }
}
