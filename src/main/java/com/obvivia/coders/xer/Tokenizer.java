/*
 * Turns XER input, read one character at a time from an XerReader, into tokens for the decoder.
 * nextToken is a state machine over mState. The first call skips an optional XML declaration and
 * requires a start or empty-element tag. After a tag, it returns either another tag or the first
 * content character, and inside content it returns one character per call. Content is closed by a
 * DATA_END token, and the closing tag itself comes back on the next call. With escapes enabled,
 * character references and control-character elements such as <bel/> arrive as CHAR tokens.
 * Details of the current token are read through getTokenID, getCharValue and getName.
 */
package com.obvivia.coders.xer;

import com.obvivia.coders.DecoderException;
import com.obvivia.util.ExceptionDescriptor;

/**
   Splits XER input into tags and character data.
   Tags with attributes are not supported.
*/ 
public class Tokenizer {
    /**
     * Token kinds are distinct powers of two.
     */
    final static public int START_TAG = 1, 
    END_TAG = 2, 
    EMPTY_ELEMENT_TAG = 4,
    CHAR = 8, 
    DATA_END = 16;

    /**
     * Whitespace is skipped by default before tags and also before each content character, so
     * spaces inside content are dropped too.
     */
    protected boolean mIgnoreWhiteSpace = true;
    protected boolean mEscapesEnabled = false;
    protected int mState = INITIAL_STATE;

    final static protected int 
    INITIAL_STATE = 0, TAG_WAS_READ = 1, CHAR_DATA = 2, CHAR_DATA_END = 3;

    protected int mTokenID = -1,  /* Id of the returned token */
    mCharValue = -1; /* Value of the character (used for escapes) */
    /**
     * Name of the last tag parsed; token(int, int) sets it to null for CHAR tokens.
     */
    protected String mName = null;

    /** True, if there was any white space between name and delimitor. */
    protected boolean mWhiteSpaceInTag = false; 

    /**
     * Reused buffer for tag names, cleared at the start of each parseTag.
     */
    protected StringBuffer mAccumulator = new StringBuffer();

    /**
     * One token of push-back. The next nextToken returns the last token again without reading
     * (DATA_END while its tag is held in mTokenID), and the other fields keep their values.
     */
    protected boolean mUngetToken = false;

    /**
     * skipProlog compares input against this text from index 2 on, so a declaration must match it
     * exactly, including quotes and spacing.
     */
    static final String cXML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    
    Tokenizer() {
    }

    boolean isWhiteSpaceIgnored() {
        return mIgnoreWhiteSpace;
    }

    void setWhiteSpaceIgnored(boolean ignoreWhiteSpace) {
        mIgnoreWhiteSpace = ignoreWhiteSpace;
    }

    boolean isEscapeEnabled() {
        return mEscapesEnabled;
    }

    void setEscapeEnabled(boolean enableEscapes) {
        mEscapesEnabled = enableEscapes;
    }

    public void pushBack() {
        mUngetToken = true;
    }

    boolean wasPushedBack() {
        return mUngetToken;
    }

    /**
     * Only these four characters count as whitespace.
     */
    boolean isSpace(int ch) {
        return (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t');
    }
    
    int nextToken(XerReader reader) throws DecoderException, java.io.IOException {
        if (mUngetToken) {
            mUngetToken = false;
            return mState == CHAR_DATA_END ? DATA_END : mTokenID;
        }
        int ch;

        switch (mState) {
        // Start of a value: leading whitespace, an optional XML declaration, then a tag that must
        // not be an end tag.
        case INITIAL_STATE: {
            ch = reader.getChar();
        
            boolean ignoreWS = isWhiteSpaceIgnored();
            if (ignoreWS) {
                for (; isSpace(ch); ch = reader.getChar())
                    ;
            }
            if (ch != '<') 
                throw new DecoderException(ExceptionDescriptor._xml_start_tag_expected, null);
        
            ch = reader.getChar();
            // "<?" can only begin the declaration, and skipProlog requires the rest of it to match
            // cXML_DECLARATION.
            if (ch == '?') {
                skipProlog(reader);
                ch = reader.getChar();
                if (ignoreWS) {
                    for (; isSpace(ch); ch = reader.getChar())
                        ;
                }
                if (ch != '<') 
                    throw new DecoderException(ExceptionDescriptor._xml_start_tag_expected, null);
                ch = reader.getChar();
            }
            
            parseTag(reader, ch);

            if (mTokenID == END_TAG)
                throw new DecoderException(ExceptionDescriptor._xml_start_tag_or_empty_tag_expected, null,
                                           "got " + formatToken());
        
            mState = TAG_WAS_READ;
            return mTokenID;
        }
        
        // After a tag, either character content starts or another tag follows.
        case TAG_WAS_READ: {
            ch = reader.getChar();
            
            boolean ignoreWS = isWhiteSpaceIgnored();
            boolean enableEscapes = isEscapeEnabled();

            if (ignoreWS) {
                for (; isSpace(ch); ch = reader.getChar())
                    ;
            }
            
            if (ch != '<') {
                mState = CHAR_DATA;
                
                // The first content character is already consumed, so it is returned at once as a
                // CHAR token; '&' starts a reference only when escapes are enabled.
                return (enableEscapes && (ch == '&')) 
                    ? token(CHAR, parseEscapedChar(reader)) 
                    : token(CHAR, ch);
            }
            
            parseTag(reader);
            
            if (enableEscapes) {
                int sch;
            
                // A bare empty-element tag naming a control character counts as content, e.g.
                // <bel/> gives 7, while whitespace in the tag, as in "<bel />", disqualifies it.
                if ((mTokenID == EMPTY_ELEMENT_TAG) && !mWhiteSpaceInTag && 
                    ((sch = specialCharValue(mName)) != -1)) {
                    mState = CHAR_DATA;
                
                    return token(CHAR, sch);
                }
                else {
                    // Any other tag ends the content; the tag itself is returned by the following
                    // call, through CHAR_DATA_END.
                    mState = CHAR_DATA_END;
                    
                    return DATA_END;
                }
            }
            else
                return mTokenID;
        }
        
        // Inside content each call returns one character, and with whitespace ignored the spaces
        // between characters are skipped as well.
        case CHAR_DATA: {
            ch = reader.getChar();
            
            boolean ignoreWS = isWhiteSpaceIgnored();
            boolean enableEscapes = isEscapeEnabled();
            
            if (ignoreWS) {
                for (; isSpace(ch); ch = reader.getChar())
                    ;
            }
            if (enableEscapes) {
                if (ch == '&')
                    return token(CHAR, parseEscapedChar(reader));
               
                if (ch != '<') 
                    return token(CHAR, ch);
                
                parseTag(reader);
                
                // an empty element such as <nul/> stands for a control character
                
                int sch;
                
                if (mTokenID == EMPTY_ELEMENT_TAG && !mWhiteSpaceInTag && 
                    ((sch = specialCharValue(mName)) != -1)) {
                    return token(CHAR, sch);
                }
            }
            else {
                if (ch != '<') 
                    return token(CHAR, ch);
                    
                parseTag(reader);
            }
            
            // Only an end tag may close content; a start tag or an empty element not naming a
            // control character is an error here.
            if (mTokenID == END_TAG) {
                mState = CHAR_DATA_END;
                
                return DATA_END;
            }
            
            throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null,
                                       "got " + formatToken());
        }

        // mTokenID still holds the tag read by parseTag, so it is returned now, after the
        // DATA_END.
        case CHAR_DATA_END:
            mState = TAG_WAS_READ;

            return mTokenID;
        }
        // Reached only if mState holds none of the four states.
        return 0;
    }
    
    void parseTag(XerReader reader) throws DecoderException, java.io.IOException {
        parseTag(reader, reader.getChar());
    }
    
    /**
     * ch is the character right after '<'. For "</a>" the result is END_TAG named "a", because '/'
     * is not added to the name; for "<a/>" it is EMPTY_ELEMENT_TAG named "a"; "</a/>" is rejected.
     */
    void parseTag(XerReader reader, int ch) throws DecoderException, java.io.IOException {
	mAccumulator.setLength(0);
        
        int tokenID;
        
        if (ch == '/') {
            tokenID = END_TAG;
	}
        else if (ch == '>') {
            throw new DecoderException(ExceptionDescriptor._xml_bad_tag, null);
	}
        else {
            tokenID = START_TAG;
            mAccumulator.append((char)ch);
	}
        
        // Any other character becomes part of the name. A tag with an attribute such as <a b="1">
        // fails, because after the whitespace 'b' is neither '/' nor '>'.
        for (ch = reader.getChar(); ch != '/' && ch != '>' && !isSpace(ch); ch = reader.getChar())
            mAccumulator.append((char)ch);
        
	mName = mAccumulator.toString();
        
	if (isSpace(ch)) {
	    // Recorded so that nextToken can tell "<bel/>" from "<bel />".
	    mWhiteSpaceInTag = true;
	    for (; isSpace(ch); ch = reader.getChar())
		;
	}
	else 
	    mWhiteSpaceInTag = false; 
        
	if (ch == '/') {
	    if (tokenID != START_TAG) 
		throw new DecoderException(ExceptionDescriptor._xml_bad_tag, null);
            
	    tokenID = EMPTY_ELEMENT_TAG;
            ch = reader.getChar();
	}
	if (ch != '>') {
            throw new DecoderException(ExceptionDescriptor._xml_bad_tag, null);
	}
	mTokenID = tokenID;
    }
    
    // Checks the rest of the XML declaration after "<?"
    void skipProlog(XerReader reader) throws DecoderException, java.io.IOException {
        // Starts at index 2 because nextToken has already consumed "<?".
        for (int i = 2; i < cXML_DECLARATION.length(); i++) {
	    if (reader.getChar() != cXML_DECLARATION.charAt(i)) {
		throw new DecoderException(ExceptionDescriptor._xml_start_tag_expected, null,
					   "got invalid XER preamble");
	    }
	}
    }
    
    /**
     * mName is cleared so that getName falls back to the character value.
     */
    protected int token(int tokenID, int charVal) {
        mTokenID = tokenID;
        mCharValue = charVal;
        mName = null;
        
        return mTokenID;
    }

    protected int token(int tokenID, String name) {
        mTokenID = tokenID;
        mCharValue = -1;
        mName = name;
        
        return mTokenID;
    }
    
    public int getTokenID() {
        return mTokenID;
    }

    public int getCharValue() {
        return mCharValue;
    }
    
    public String getName() {
        // A tag token gives its name. After a CHAR token mName is null, so the character is
        // returned as a one-character string, e.g. 65 gives "A".
        return 
            mName == null 
            ? 
            (mCharValue != -1 ? String.valueOf((char)mCharValue) : null) 
            : 
            mName;
    }

    /**
     * The position in the array is the character value returned, e.g. "bel" at index 7 gives 7;
     * null slots have no element form.
     */
    static final String ctlEscapes[] = {
	"nul","soh","stx","etx","eot","enq","ack", "bel", "bs", null, 
	null, "vt", "ff", null,
	"so", "si", "dle", "dc1", "dc2","dc3","dc4", "nak", "syn", "etb", 
	"can", "em", "sub", "esc", "is4",
	"is3", "is2", "is1" 
    };
        
    /**
     * Returns -1 when nm names no control character.
     */
    int specialCharValue(String nm) {
        for (int i = 0; i < ctlEscapes.length; i++) {
            if (ctlEscapes[i] != null && nm.equals(ctlEscapes[i]))
                return i;
	}
        return -1;
    }
        
    /**
     * Called after '&'. Accepts "&#xHH;", "&#DD;", "&lt;", "&gt;" and "&amp;". For example,
     * "&#x41;" and "&#65;" both give 65. A value that grows past Integer.MAX_VALUE while
     * accumulating is rejected.
     */
    int parseEscapedChar(XerReader reader) throws DecoderException, java.io.IOException {
        // Kept in a long so that a value beyond Integer.MAX_VALUE can be detected after each
        // digit.
        long number = 0;
        int ch = reader.getChar();
        int charValue = -1;
        
        switch (ch) {
        case '#':
            ch = reader.getChar();
            
            // Hex digits are read until a non-digit, so "&#x;" leaves number at 0 and yields
            // character 0.
            if (ch == 'x') {
                for (;;) {
                    ch = reader.getChar();

                    if (ch >= '0' && ch <= '9') {
                        number = (number << 4) + ch - '0';
                    } else if (ch >= 'A' && ch <= 'F') {
                        number = (number << 4) + ch + 10 - 'A';
                    } else if (ch >= 'a' && ch <= 'f') {
                        number = (number << 4) + ch + 10 - 'a';
                    } else {
                        // The terminating character stays in ch and is checked for ';' at the end.
                        charValue = (int)number;
                        break;
                    }
                    if (number > Integer.MAX_VALUE) {
                        throw new DecoderException(ExceptionDescriptor._xml_inv_ch_seq, null,
                                                   "numeric overflow");
                    }
                }
            }
            else if (ch >= '0' && ch <= '9') {
                number = ch - '0';
                
                for (;;) {
                    ch = reader.getChar();
                    if (ch < '0' || ch > '9') { 
                        charValue = (int)number;
                        break;
                    }
                    number = (number * 10) + ch - '0';
                    if (number > Integer.MAX_VALUE) {
                        throw new DecoderException(ExceptionDescriptor._xml_inv_ch_seq, null,
                                                   "numeric overflow");
                    }
                }
            }
            break;
        // For named references, any mismatching letter leaves charValue at -1, which is rejected
        // below.
        case 'l':
            if (reader.getChar() == 't') {
                charValue = '<';
                ch = reader.getChar();
            }
            break;
        case 'g':
            if (reader.getChar() == 't') {
                charValue = '>';
                ch = reader.getChar();
            }
            break;
        case 'a':
            if (reader.getChar() == 'm' && reader.getChar() == 'p') {
                charValue = '&';
                ch = reader.getChar();
            }
            break;
        }
        // This also rejects an unknown letter after '&', "&#" followed by no digit, and a
        // reference not ended by ';'.
        if (charValue == -1 || ch != ';') 
            throw new DecoderException(ExceptionDescriptor._xml_inv_ch_seq, null);
        
        return charValue;
    }    
    
    /**
     * Builds the token text for error messages; for a token ID outside the five kinds it returns
     * null.
     */
    String formatToken() {
        String str = null;
        
        switch (mTokenID) {
        case START_TAG:
            str = "start-tag <" + mName + '>';
            break;
        case END_TAG:
            str = "end-tag </" + mName + '>';
            break;
        case EMPTY_ELEMENT_TAG:
            str = "empty-element-tag <" + mName + "/>";
            break;
        case CHAR:
            str = "character-data '" + (char)mCharValue + '\'';
            break;
        case DATA_END:
            str = "character-data-end";
            break;
        }
        
        return str;
    }
}
