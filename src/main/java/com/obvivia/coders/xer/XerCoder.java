/*
 * Encodes and decodes a single value with XER. The value's class chooses a primitive. The type's
 * XER name, or its class's simple name, becomes the enclosing tag, and the primitive handles what
 * lies between. Each decode creates a Tokenizer and keeps it in mTokenizer. The primitive,
 * decodeEmptyElementTag and formatToken all read it, so they only work during or after a
 * decodeValue call.
 */
package com.obvivia.coders.xer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.DeferredComponent;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.coders.Coder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The XML Encoding Rules (X.693): a value is written as &lt;Name&gt;value&lt;/Name&gt;, Name being
 * the XER name of its type, or else the simple name of its Java class.
 */
public class XerCoder extends Coder {

    /** The tokenizer of the current decode. */
    Tokenizer mTokenizer;

    public XerCoder(ProjectInfo project) {
        super(project);
    }

    @Override
    protected void encodeValue(AbstractData value, TypeInfo type, OutputStream out) throws Exception {
        // A value with no primitive fails before anything is written.
        XerPrimitive p = primitive(value);
        if (p == null) {
            throw new EncoderException(ExceptionDescriptor._xml_not_implemented, null, value.getClass().getName());
        }
        // The writer buffers octets and holds back a start-tag's '>', so nothing reaches out until
        // the flush at the end.
        XerWriter writer = new XerWriter(out);
        String name = tagName(type);
        // The '>' stays pending until the primitive writes contents or the end-tag is written.
        writer.startTag(name);
        p.encode(this, value, type, writer);
        writer.endTag(name);
        writer.flush();
    }

    @Override
    protected AbstractData decodeValue(InputStream in, AbstractData value, TypeInfo type) throws Exception {
        XerPrimitive p = primitive(value);
        if (p == null) {
            throw new DecoderException(ExceptionDescriptor._xml_not_implemented, null, value.getClass().getName());
        }
        XerReader reader = new XerReader(in);
        // A fresh tokenizer per decode means no token state carries over from a previous input.
        mTokenizer = new Tokenizer();
        String name = tagName(type);
        // The first token must be a start-tag whose name is the one encodeValue would write.
        if (mTokenizer.nextToken(reader) != Tokenizer.START_TAG || !name.equals(mTokenizer.getName())) {
            throw new DecoderException(ExceptionDescriptor._xml_start_tag_expected, null, "got " + formatToken());
        }
        // The primitive may return data itself or a replacement, and that is what the caller gets.
        AbstractData result = p.decode(this, value, type, reader);
        // Anything but the matching end-tag after the contents is an error.
        if (mTokenizer.nextToken(reader) != Tokenizer.END_TAG || !name.equals(mTokenizer.getName())) {
            throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null, "got " + formatToken());
        }
        return result;
    }

    /**
     * Only BOOLEAN, REAL and the deferred or huge kinds have primitives here; any other class
     * gives null.
     */
    private static XerPrimitive primitive(AbstractData value) {
        if (value instanceof BOOLEAN) {
            return XerBOOLEAN.c_primitive;
        } else if (value instanceof AbstractReal) {
            return XerBinaryReal.c_primitive;
        } else if (value instanceof DeferredComponent || value instanceof HugeRestrictedString
                || value instanceof HugeContainer) {
            return Unimplemented.c_primitive;
        }
        return null;
    }

    /**
     * An XER name from the type's tags wins; otherwise the text after the last '.' or '$' is used,
     * so "mod.Outer$Inner" gives "Inner", and a name with neither is used whole.
     */
    private static String tagName(TypeInfo type) {
        XTags xt = type.getTags() != null ? type.getTags().getXTags() : null;
        if (xt != null && xt.hasName()) {
            return xt.getName();
        }
        String name = type.getName().getName();
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
    }

    /**
     * @return the name of the empty-element tag that comes next
     * @throws DecoderException if another token comes next
     */
    String decodeEmptyElementTag(XerReader reader) throws DecoderException, IOException {
        // Consumes the next token, so on failure that token is lost to later reads.
        if (mTokenizer.nextToken(reader) != Tokenizer.EMPTY_ELEMENT_TAG) {
            throw new DecoderException(ExceptionDescriptor._xml_bad_tag, null, "got " + formatToken());
        }
        return mTokenizer.getName();
    }

    /** @return the last token read, as text */
    String formatToken() {
        // Used only to describe the offending token in error messages.
        return mTokenizer.formatToken();
    }
}
