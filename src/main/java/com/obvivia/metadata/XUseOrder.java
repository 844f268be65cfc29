package com.obvivia.metadata;

import com.obvivia.asn1.Enumerated;

/**
 * Use order and field order.
 *
 */
public class XUseOrder {

    int mFieldIndex = -1;
    Enumerated[] mOrderData = null;

    public XUseOrder(int pFieldIndex, Enumerated[] pOrderData) {
        mFieldIndex = pFieldIndex;
        mOrderData = pOrderData;
    }

    public int getField() {
        return mFieldIndex;
    }

    public Enumerated[] getOrder() {
        return mOrderData;
    }

    /**
     * Get field index.
     *
     * @param pElement   enumerated value.
     * @return field index.
     */
    public int getFieldIndex(Enumerated pElement) {

        // Identity comparison. The position in mOrderData is the field index, and an element not
        // listed gives -1.
        for (int i = 0; i < mOrderData.length;i++) {
            if (mOrderData[i] == pElement) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get enumeration element
     * @param pFieldIndex  field index
     * @return enumeration element.
     */
    public Enumerated getIdentifier(int pFieldIndex) {

        // Inverse of getFieldIndex. With order {x, y}, getFieldIndex(y) is 1 and getIdentifier(1)
        // is y. An index outside the array throws ArrayIndexOutOfBoundsException.
        return mOrderData[pFieldIndex];
    }
}
