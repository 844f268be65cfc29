package com.obvivia.util;

import java.util.ArrayList;

public class XNamespaceTable
{
    ArrayList<com.obvivia.metadata.XNamespace> mTable = null;

    public XNamespaceTable()
    {
        mTable = new ArrayList<com.obvivia.metadata.XNamespace>();
    }

    /**
     * add - insert namespace entry to the table.
     * Entries are kept sorted by XNamespace.compareTo; an entry that
     * compares equal to an existing one is not added.
     */
    public void add (com.obvivia.metadata.XNamespace ns)
    {
        int sz = mTable.size();

        // Linear scan: ns goes before the first entry greater than it, so the list stays
        // ascending. Each add costs up to one comparison per entry.
        for (int i = 0; i < sz; i++) {
            int r = ns.compareTo(mTable.get(i));
            if (r == 0)
                return ; // already exists
            if (r < 0) {
                mTable.add(i, ns);
                return;
            }
        }
        // element should be added at the end
        mTable.add(ns);
    }

    public int size()
    {
        return mTable.size();
    }

    public com.obvivia.metadata.XNamespace[] toArray (com.obvivia.metadata.XNamespace[] c)
    {
        // Follows ArrayList.toArray: c is filled if it is large enough, otherwise a new array of
        // its type is returned.
        return mTable.toArray(c);
    }
}
