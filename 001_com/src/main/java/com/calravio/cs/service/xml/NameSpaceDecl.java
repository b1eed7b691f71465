package com.calravio.cs.service.xml;

//this class will help with namespace declarations on elements
public class NameSpaceDecl
{
    public String prefix;
    public String URI;

    public NameSpaceDecl(String prefix, String URI)
    {
        this.prefix = prefix;
        this.URI = URI;
    }
    /**
     * Renders as prefix->URI. A null field appears as the text "null".
     */
    public String toString()
    {
        return new StringBuffer().append(prefix).append("->").append(URI).toString();
    }
}
