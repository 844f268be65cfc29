package com.obvivia.coders;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;

/**
 * A failure to decode.
 */
public class DecoderException extends VisitorException {

    public DecoderException(ExceptionDescriptor descr, String where) {
        super(descr, where, null);
    }

    public DecoderException(ExceptionDescriptor descr, String where, long value) {
        super(descr, where, Long.toString(value));
    }

    public DecoderException(ExceptionDescriptor descr, String where, String text) {
        super(descr, where, text);
    }

    /** Keeps the descriptor, text and cause of ex. */
    public DecoderException(VisitorException ex) {
        super(ex);
    }

    /**
     * @return ex itself when it is a DecoderException, else a DecoderException caused by it
     */
    public static DecoderException wrapException(Exception ex) {
        if (ex instanceof DecoderException) {
            return (DecoderException) ex;
        }
        return wrapException(new DecoderException(null, null, (String) null), ex);
    }

    /**
     * @return ex with its cause set
     */
    public static DecoderException wrapException(DecoderException ex, Exception cause) {
        ex.initCause(cause);
        return ex;
    }

    /**
     * @return the partly decoded PDU; a plain DecoderException keeps none
     */
    public AbstractData getDecodedData() {
        return null;
    }

    /**
     * Releases what the exception keeps; a plain DecoderException keeps nothing.
     */
    public void cleanup() {
    }
}
