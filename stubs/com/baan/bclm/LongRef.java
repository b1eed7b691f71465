// Stand-in for the licence client library com.baan.bclm, which no registry serves and whose licence
// server is not part of this project. It ALWAYS REFUSES: no licence server is ever reachable
// (result 3), so no licence, key, ID or product type is ever granted and every licence check of
// the project stays in force.
// LongRef is the out-parameter holder for a number.
package com.baan.bclm;

public class LongRef
{
    private long value;

    public LongRef()
    {
    }

    public LongRef(long value)
    {
        this.value = value;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
    }
}
