package com.calravio.cs.service.xml;

//a class that will hold a prefix along with the element or attribute
//that the prefix pertains to.  Used in conjunction with the QName class
//to string together the full element or attribute name, including the prefix
public class PrefixedName
{

    private String prefix = null;
    private QName qname = null;

    public PrefixedName(String prefix, QName qname)
    {
        this.prefix = prefix;
        this.qname = qname;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setQName(QName qname)
    {
        this.qname = qname;
    }

    public QName getQName()
    {
        return qname;
    }

    /**
     * A null or empty prefix gives the bare local part; otherwise the result is prefix, a colon,
     * then the QName's local part. A null qname throws NullPointerException here.
     */
    public String toString()
    {
        return new StringBuffer(prefix == null || prefix.equals("") ? "" : prefix + ':')
            .append(qname.getLocalPart())
            .toString();
    }
}
