// Stand-in for the licence client library com.baan.bclm, which no registry serves and whose licence
// server is not part of this project. It ALWAYS REFUSES: no licence server is ever reachable
// (result 3), so no licence, key, ID or product type is ever granted and every licence check of
// the project stays in force.
// StringRef is the out-parameter holder for a text.
package com.baan.bclm;

public class StringRef
{
    private String value;

    public StringRef()
    {
    }

    public StringRef(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
