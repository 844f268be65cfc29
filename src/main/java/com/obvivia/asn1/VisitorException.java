package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * An exception raised while a value is visited, for example encoded or decoded. It tells its
 * descriptor's text, where it happened and the details given.
 */
public class VisitorException extends Exception {

    protected ExceptionDescriptor mDescriptor;
    protected String mWhere;
    protected String mText;

    /**
     * @param descr the kind of failure, or null when the text or the cause tells it
     * @param where where it happened, or null
     * @param text details, or null
     */
    public VisitorException(ExceptionDescriptor descr, String where, String text) {
        mDescriptor = descr;
        mWhere = where;
        mText = text;
    }

    /** Keeps the descriptor, text and cause of ex. */
    protected VisitorException(VisitorException ex) {
        this(ex.mDescriptor, ex.mWhere, ex.mText);
        if (ex.getCause() != null) {
            initCause(ex.getCause());
        }
        setStackTrace(ex.getStackTrace());
    }

    public ExceptionDescriptor getDescriptor() {
        return mDescriptor;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        if (mDescriptor != null) {
            sb.append(mDescriptor);
        } else if (getCause() != null && mText == null) {
            sb.append(getCause());
        }
        if (mWhere != null) {
            sb.append(" in ").append(mWhere);
        }
        if (mText != null) {
            sb.append(sb.length() > 0 ? ": " : "").append(mText);
        }
        return sb.toString();
    }
}
