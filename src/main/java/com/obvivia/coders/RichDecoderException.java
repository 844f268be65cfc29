/*
 * Carries a partially decoded value out of a failed decode. As the exception travels outward, each
 * enclosing level passes its container to pushData, which links the value held so far into that
 * container using the kind and index from the previous call, then holds the container instead, so
 * getDecodedData ends with the outermost partial value. cleanup frees the held value and the
 * storage lists collected by pushAllocations, and finalize also runs it.
 */
package com.obvivia.coders;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.PDUContainer;
import com.obvivia.asn1.Storage;
import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;

import java.util.ArrayList;

public class RichDecoderException extends DecoderException {
    AbstractData mPDU;

    /**
     * Each kind tells how the held value is placed into the container given to the next pushData
     * call, with mFieldId as the field or alternative index.
     */
    static final int cUNDEFINED = 0;
    static final int cPDU = 1;
    static final int cFIELD = 2;
    static final int cELEMENT = 3;
    static final int cALTERNATIVE = 4;

    int mKind = cUNDEFINED;
    int mFieldId;

    ArrayList<Storage> mExternalStorage = null;

    RichDecoderException(ExceptionDescriptor descr, String where) {
    	super(descr,where);
    }

    RichDecoderException(ExceptionDescriptor descr, String where, long value) {
    	super(descr,where,value);
    }

    RichDecoderException(ExceptionDescriptor descr, String where, String text) {
    	super(descr,where,text);
    }
    
    RichDecoderException(VisitorException ex) {
        super(ex);
    }

    /**
     * An existing RichDecoderException is returned as is, so its collected data survives
     * rewrapping; any other non-decoder exception is first turned into a DecoderException.
     */
    public static RichDecoderException wrapDecoderException(Exception ex) {
        if (ex instanceof RichDecoderException) {
            return (RichDecoderException) ex;

        } else if (ex instanceof DecoderException) {
            return new RichDecoderException((DecoderException) ex);

        } else {
            DecoderException dex = DecoderException.wrapException(ex);
            return new RichDecoderException(dex);
        }
    }

    @Override
    public AbstractData getDecodedData() {
        return mPDU;
    }

    public void setDecodedData(AbstractData pdu) {
        mPDU = pdu;
    }

    @Override
    public void cleanup() {
        if (mPDU != null) {
            mPDU.delete();
            mPDU = null;
        }

        if (mExternalStorage != null) {
            Storage stg;
            int count = mExternalStorage.size();
            for (int i = 0; i < count; i++) {
                // Failures are ignored per entry, so one failing deallocation does not stop the
                // rest.
                try {
                    stg = mExternalStorage.get(i);
                    stg.deallocate();
                } catch (Exception ex) {
                }
            }

            mExternalStorage.clear();
            mExternalStorage = null;
        }
    }

    protected AbstractData pushData(AbstractData data, int kind, int index) {
        if (data != null) {
            try {
                // The switch uses the kind stored by the previous call, not the new one: after
                // pushData(seq, cFIELD, 2), a call pushData(outer, cELEMENT, 0) runs
                // outer.setComponent(seq, 2) and then records cELEMENT for the next level. A
                // container of another class is left unchanged, and anything thrown while linking
                // is ignored.
                switch (mKind) {
                    case cFIELD:
                        if (data instanceof AbstractCollection) {
                            ((AbstractCollection) data).setComponent(mPDU, mFieldId);
                        }
                        break;

                    case cELEMENT:
                        if (data instanceof AbstractContainer) {
                            ((AbstractContainer) data).addElement(mPDU);
                        }
                        break;

                    case cALTERNATIVE:
                        if (data instanceof Choice) {
                            ((Choice) data).setChosenFlag(mFieldId);
                            ((Choice) data).setChosenValue(mPDU);

                        }
                        break;

                    case cPDU:
                        if (data instanceof PDUContainer) {
                            ((PDUContainer) data).setDecodedValue(mPDU);
                        }
                        break;

                }
            } catch (Throwable ignore) {
            }
        }

        mPDU = data;
        mKind = kind;
        mFieldId = index;

        return mPDU;
    }

    /**
     * The kind becomes cPDU, so the next pushData stores this value into a PDUContainer; mFieldId
     * keeps its old value.
     */
    protected AbstractData setDecodedValue(AbstractData value) {
        mPDU = value;
        mKind = cPDU;

        return mPDU;
    }

    protected boolean pushAllocations(ArrayList<Storage> stgList) {
        if (stgList == null) {
            return true;
        }

        int count = stgList.size();
        if (count == 0) {
            return true;
        }

        // The first non-empty list is kept as the same object, and later lists are appended to it.
        if (mExternalStorage == null) {
            mExternalStorage = stgList;

        } else {
            mExternalStorage.addAll(stgList);
        }

        return true;
    }

    //------------------------------------------------------
    @Override
    protected void finalize() throws Throwable {        
        cleanup();
        super.finalize();
    }
}
