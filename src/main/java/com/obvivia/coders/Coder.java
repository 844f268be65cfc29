package com.obvivia.coders;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Storage;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.TypeInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The public start of the encoding rules: encode a value of a type to a stream, or decode one.
 * Options, compatibility flags and a tracer set here apply to each following call.
 */
public abstract class Coder {

    /** Option: check the encoding rules strictly; for PER, canonical encodings only. */
    public static final int STRICT_CODING = 0x01;
    /** Option: accept some invalid encodings, such as empty OBJECT IDENTIFIER contents. */
    public static final int RELAXED_DECODING = 0x02;
    /** Option: check the constraints of the values, such as the ranges of time components. */
    public static final int ENCODER_CONSTRAINTS = 0x04;
    /** Option: mark the bit positions of the wrapped fields. */
    public static final int POSITIONS = 0x08;
    /** Option: when decoding fails, clear the components that were not decoded. */
    public static final int CLEAR_UNDECODED_COMPONENTS = 512;

    protected ProjectInfo mProject;
    protected Tracer mTracer;
    protected int mOptions;
    protected int mCompatibility;
    protected Resolver mResolver = new Resolver(this);
    /** The storages allocated during the current decode, for a RichDecoderException to free. */
    protected ArrayList<Storage> mAllocations;

    protected Coder(ProjectInfo project) {
        mProject = project;
    }

    public ProjectInfo getProject() {
        return mProject;
    }

    /**
     * @param value the value to encode
     * @param type its type
     * @param out receives the encoding
     */
    public void encode(AbstractData value, TypeInfo type, OutputStream out) throws EncoderException {
        if (mTracer != null) {
            mTracer.open();
        }
        try {
            encodeValue(value, type, out);
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        } finally {
            if (mTracer != null) {
                mTracer.close();
            }
        }
    }

    /**
     * @param in the encoding
     * @param value the value to fill, or null to create one of the type
     * @param type the type
     * @return the decoded value
     * @throws DecoderException a RichDecoderException that holds the partly decoded value
     */
    public AbstractData decode(InputStream in, AbstractData value, TypeInfo type) throws DecoderException {
        if (mTracer != null) {
            mTracer.open();
        }
        mResolver.reset();
        mAllocations = null;
        try {
            if (value == null) {
                value = type.createInstance(mProject);
            }
            return decodeValue(in, value, type);
        } catch (Exception e) {
            RichDecoderException rde = RichDecoderException.wrapDecoderException(e);
            rde.pushData(value, RichDecoderException.cPDU, -1);
            rde.pushAllocations(mAllocations);
            throw rde;
        } finally {
            mAllocations = null;
            if (mTracer != null) {
                mTracer.close();
            }
        }
    }

    protected abstract void encodeValue(AbstractData value, TypeInfo type, OutputStream out) throws Exception;

    protected abstract AbstractData decodeValue(InputStream in, AbstractData value, TypeInfo type) throws Exception;

    /**
     * Wraps the failure to decode a value and records it when it is a component or an element, so the
     * RichDecoderException builds the partly decoded PDU level by level. With
     * CLEAR_UNDECODED_COMPONENTS a component is not recorded: it stays as the decoder left it.
     */
    protected RichDecoderException decodeFailed(Exception e, AbstractData value, FieldInfo field, int index) {
        RichDecoderException rde = RichDecoderException.wrapDecoderException(e);
        if (field == null && index >= 0) {
            rde.pushData(value, RichDecoderException.cELEMENT, index);
        } else if (field != null && !getOption(CLEAR_UNDECODED_COMPONENTS)) {
            rde.pushData(value, RichDecoderException.cFIELD, field.getFieldId());
        }
        return rde;
    }

    //--------------------------------------
    /** @param tracer the tracer to call, or null for no tracing */
    public void setTracer(Tracer tracer) {
        mTracer = tracer;
    }

    public boolean tracingEnabled() {
        return mTracer != null;
    }

    public void trace(TraceEvent event) {
        mTracer.trace(event);
    }

    public int traceLimit() {
        return mTracer.getTruncationLimit();
    }

    //--------------------------------------
    public void setOption(int bit, boolean on) {
        mOptions = on ? mOptions | bit : mOptions & ~bit;
    }

    public boolean getOption(int bit) {
        return (mOptions & bit) != 0;
    }

    public boolean isStrictCodingEnabled() {
        return getOption(STRICT_CODING);
    }

    public boolean relaxedDecodingEnabled() {
        return getOption(RELAXED_DECODING);
    }

    public boolean constraintsEnabled() {
        return getOption(ENCODER_CONSTRAINTS);
    }

    public boolean positionsEnabled() {
        return getOption(POSITIONS);
    }

    public void setCompatibility(int bit, boolean on) {
        mCompatibility = on ? mCompatibility | bit : mCompatibility & ~bit;
    }

    public boolean getCompatibility(int bit) {
        return (mCompatibility & bit) != 0;
    }

    //--------------------------------------
    /** Opens a resolver scope for a value of the type, whose fields are registered while it is open. */
    public void openScope(TypeInfo type) {
        mResolver.openScope();
    }

    /** Closes the scope that openScope opened, resolving the open types postponed in it. */
    public void closeScope(TypeInfo type) throws DecoderException {
        mResolver.closeScope();
    }

    /** Registers a decoded field in the open scope, if any. */
    protected void registerField(AbstractData value, FieldInfo field) {
        if (mResolver.mScope != null) {
            mResolver.registerField(value, field);
        }
    }
}
