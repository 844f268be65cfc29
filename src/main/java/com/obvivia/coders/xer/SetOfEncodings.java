package com.obvivia.coders.xer;

import java.io.ByteArrayOutputStream;

/**
 * This class is used to collect the component encodings in SetOf
 * and then output them in canonical order. The only knowledge we
 * must have is where the first byte of each component encoding
 * starts, and when we have the final byte of each encoding. To
 * write in canonical order, we must then sort these component
 * encodings and output them all to a target stream.
 */
public class SetOfEncodings extends XerWriter {
    protected int mStartTagOffset[];  /* offset of the beginning of an element */
    protected int mEncodingOffset[];  /* offset of the key portion of the encoding */
    protected int mEncodingLength[];  /* length of the key portion of the encoding */
    protected int mLastEndTagOffset;  /* end of last component (beginning of end tag) */
    protected ByteArrayOutputStream mBuf; /* buffer to hold encodings */
    protected byte mEncodings[];      /* buffer with all encodings */
    protected XerWriter mTarget;      /* target for output encodings */
    protected String mDelimiter;      /* xml tag name for component */
    protected int mSize;



    /**
     * The offset arrays hold one extra slot because markElement increments mSize before storing
     * the next element's start. This allows at most anticipatedElementCount calls to markElement.
     */
    public SetOfEncodings(XerWriter target, int anticipatedElementCount, String delimiter) {
        super(new ByteArrayOutputStream());
        mBuf = (ByteArrayOutputStream)mSink;
        mStartTagOffset = new int[anticipatedElementCount + 1];
        mEncodingOffset = new int[anticipatedElementCount + 1];
        mEncodingLength = new int[anticipatedElementCount];
        mLastEndTagOffset = 0;
        mTarget = target;
        mDelimiter = delimiter;
        mSize = 0;
    }

    /**
     * Closes the current element. Its key runs from mEncodingOffset to the beginning of the last
     * end tag seen, or with no delimiter to the current output position (the whole element). The
     * next element starts at the current output position.
     */
    public void markElement() {
        /*
          if mEncodingOffset[i] is zero, we haven't seen the beginning
          of the key or contents so far for the current element, thus
          no length information was computed.
        */
        if (mDelimiter == null)
            mEncodingLength[mSize] = mBuf.size() + mBufPos - mEncodingOffset[mSize];
        else if (mEncodingOffset[mSize] != 0)
            mEncodingLength[mSize] = mLastEndTagOffset - mEncodingOffset[mSize];
        mSize++;
        // The sum of mBuf.size() and mBufPos is used as the absolute position of the next byte
        // written.
        mStartTagOffset[mSize] = mBuf.size() + mBufPos;
        /* if mDelimiter is null, then each element is marked as an
           encoding and the key consists of the entire encoded element */
        if (mDelimiter == null)
            mEncodingOffset[mSize] = mStartTagOffset[mSize];
    }

    public void flushStartTag() throws java.io.IOException {
        super.flushStartTag();
        // Only the first start tag after a mark sets the key start; later nested start tags leave
        // it alone. Zero means "unset", which works because a key that follows a start tag cannot
        // begin at offset 0.
        if (mDelimiter != null && mEncodingOffset[mSize] == 0) {
            mEncodingOffset[mSize] = mBuf.size() + mBufPos;
        }
    }

    public void endTag(String name) throws java.io.IOException {
        mLastEndTagOffset = mBuf.size() + mBufPos;
        super.endTag(name);
    }

    public void flush() throws java.io.IOException {
        // Pending output must reach mBuf before it is copied, or the recorded offsets would point
        // past the copy.
        super.flush();
        mEncodings = mBuf.toByteArray();
        int index[] = new int[mSize];
        for (int i = 0; i < mSize; i++)
            index[i] = i;
        // Sorts a permutation of element numbers, so the bytes are never moved.
        sortEncodings(index);
        for (int i = 0; i < mSize; i++)
            flush(index[i]);
    }

    public void flush(int i) throws java.io.IOException {
        int off = mStartTagOffset[i];
        // Element i ends where element i+1 starts. Bytes written after the last markElement are
        // never output.
        int len = mStartTagOffset[i+1] - off;
        mTarget.write(mEncodings, off, len);
    }



    /**
     * Shell sort with Fibonacci increments. For 5 elements the passes use gaps 3, then 1. For 0 or
     * 1 elements no pass runs. Equal keys may come out in any order.
     */
    void sortEncodings(int index[]) throws java.io.IOException {
            int incr;
            int next;
            int l, j1;

            int length = index.length;

            // compute the maximum increment; the increments are Fibonacci numbers
            for (incr = 1, next = 2; next <= length; next += incr)
                incr += next;

            // Start inserting with max increment, then step down the sequence
            while ( (incr -= (next -= incr)) != 0)
                for (l=incr; l < length; l++)
                    {
                        int tmp = index[l];
                        j1 = l;
                        while (j1 >= incr && cmpEncodings(index[j1-incr], tmp)>0)
                            {
                                index[j1] = index[j1-incr];
                                j1 = j1 - incr;
                            }
                        if (l != j1)
                            index[j1] = tmp;
                    }
    }

        
    /**
     * Compares keys byte by byte as unsigned values. If one key is a prefix of the other, the
     * shorter sorts first: "ab" < "abc", but "b" > "abc".
     */
    int cmpEncodings(int i1, int i2) throws java.io.IOException {
        int ret = 0;
            
        /* length of key */
        int len1 = mEncodingLength[i1];
        int len2 = mEncodingLength[i2];
        if (len1 < len2)
            ret = -1;
        else if (len1 > len2) {
            ret = 1;
            len1 = len2;
        }

        int off1 = mEncodingOffset[i1];
        int off2 = mEncodingOffset[i2];
            
        for (int i = 0; i < len1; i++) {
            int b1 = mEncodings[off1++] & 0xFF;
            int b2 = mEncodings[off2++] & 0xFF;
            if (b1 != b2) {
                ret = b1 < b2 ? -1 : 1;
                break;
            }
        }
        return ret;
    }
}
