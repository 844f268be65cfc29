package com.obvivia.metadata;

/**
 * The tags of a type, outermost first, and its XER data.
 */
public class Tags {

    protected short[] mTags;
    protected XTags mXTags;

    public Tags(short[] tags, XTags xtags) {
        mTags = tags;
        mXTags = xtags;
    }

    public short getTag(int index) {
        return mTags[index];
    }

    public XTags getXTags() {
        return mXTags;
    }
}
