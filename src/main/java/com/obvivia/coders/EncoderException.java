package com.obvivia.coders;

import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;

/**
 * A failure to encode.
 */
public class EncoderException extends VisitorException {

    public EncoderException(ExceptionDescriptor descr, String where) {
        super(descr, where, null);
    }

    public EncoderException(ExceptionDescriptor descr, String where, long value) {
        super(descr, where, Long.toString(value));
    }

    public EncoderException(ExceptionDescriptor descr, String where, String text) {
        super(descr, where, text);
    }

    /**
     * @return ex itself when it is an EncoderException, else an EncoderException caused by it
     */
    public static EncoderException wrapException(Exception ex) {
        if (ex instanceof EncoderException) {
            return (EncoderException) ex;
        }
        return wrapException(new EncoderException(null, null, (String) null), ex);
    }

    /**
     * @return ex with its cause set
     */
    public static EncoderException wrapException(EncoderException ex, Exception cause) {
        ex.initCause(cause);
        return ex;
    }
}
