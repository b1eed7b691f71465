// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a media type of multimedia interactions (e-mail, chat, ...), known by its name.
package com.genesyslab.ail;

public class MediaType implements java.io.Serializable
{
    private final String name;

    public MediaType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
