package com.obvivia.metadata;

/**
 * The TypeInfo class describes an ASN.1 type: its tags, the Java class of its values, its flags
 * and its constraints. This class is common to all encoding rules.
 * <p>Flags: 0x01 the type (or its constraint) is extensible, 0x02 a simple type, 0x04 a scope for
 * the component relation constraints of its fields.
 * <p>A generated value class keeps its metadata in a public static field named c_typeinfo, which
 * forName reads.
 */
public class TypeInfo {

    protected Tags mTags;
    protected QName mUnionName;
    protected QName mName;
    protected int mFlags;
    protected Constraints mConstraints;

    /**
     * @param t the Tags object
     * @param u the union name, if applicable
     * @param n the type name: the Java class of its values
     * @param f the flags
     * @param c the constraints
     */
    public TypeInfo(Tags t, QName u, QName n, int f, Constraints c) {
        mTags = t;
        mUnionName = u;
        mName = n;
        mFlags = f;
        mConstraints = c;
    }

    public Tags getTags() {
        return mTags;
    }

    public QName getName() {
        return mName;
    }

    public boolean isExtensible() {
        return (mFlags & 0x01) != 0;
    }

    public boolean isSimpleType() {
        return (mFlags & 0x02) != 0;
    }

    public boolean isScope() {
        return (mFlags & 0x04) != 0;
    }

    /**
     * @param ctx an object whose class loader loads the value class, or null
     * @return a new value of the class that the type name names
     */
    public com.obvivia.asn1.AbstractData createInstance(Object ctx) throws MetadataException {
        try {
            return (com.obvivia.asn1.AbstractData) loadClass(mName.getName(), ctx).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new MetadataException("cannot create a value of " + mName.getName(), e);
        }
    }

    /**
     * @param className the Java class of the values
     * @param ctx an object whose class loader loads the class, or null
     * @return the metadata that the class keeps in its c_typeinfo field
     */
    public static TypeInfo forName(String className, Object ctx) throws MetadataException, ClassNotFoundException {
        try {
            return (TypeInfo) loadClass(className, ctx).getField("c_typeinfo").get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new MetadataException("no metadata in " + className, e);
        }
    }

    /**
     * @return true when classes are loaded with the thread's context class loader, as the system
     * property com.obvivia.useThreadContextClassLoader asks
     */
    public static boolean isUseThreadContextClassLoader() {
        return Boolean.getBoolean("com.obvivia.useThreadContextClassLoader");
    }

    static Class<?> loadClass(String name, Object ctx) throws ClassNotFoundException {
        ClassLoader loader = isUseThreadContextClassLoader() ? Thread.currentThread().getContextClassLoader()
                : ctx != null ? ctx.getClass().getClassLoader() : TypeInfo.class.getClassLoader();
        return Class.forName(name, true, loader);
    }
}
