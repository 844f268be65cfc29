package com.obvivia.metadata;

/**
 * The name of a type: the Java class of its values.
 */
public class QName {

    protected String mName;

    public QName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
