package com.calravio.cs.reg.api;

import java.io.Serializable;

/**
 * Base of every registry entry: its name and description, the context ID that
 * places it in the registry tree (for example "/solutions/sol/comp"), the
 * context ID of its parent, and its attribute set.
 */
public class RegistryObject implements Serializable
{
    private String parentID;
    private String contextID;
    private String name;
    private String description;
    private Attributes attributes = new Attributes();

    public RegistryObject()
    {
    }

    public String getParentID()
    {
        return parentID;
    }

    public void setParentID( String parentID )
    {
        this.parentID = parentID;
    }

    public String getContextID()
    {
        return contextID;
    }

    public void setContextID( String contextID )
    {
        this.contextID = contextID;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public Attributes getAttributes()
    {
        return attributes;
    }

    public void setAttributes( Attributes attributes )
    {
        this.attributes = attributes;
    }

    /**
     * Returns the attribute of the given name, or null if there is none.
     */
    public Attribute getAttribute( String name )
    {
        if ( attributes == null )
            return null;
        return attributes.get( name );
    }

    public void setAttribute( Attribute attribute )
    {
        if ( attributes == null )
            attributes = new Attributes();
        attributes.put( attribute );
    }

    /**
     * A null value removes the attribute, as Attributes.put does.
     */
    public void setAttribute( String name, String value )
    {
        if ( attributes == null )
            attributes = new Attributes();
        attributes.put( name, value );
    }

    public void setAttribute( String name, String[] value )
    {
        if ( attributes == null )
            attributes = new Attributes();
        attributes.put( name, value );
    }
}
