/*
 * Collects Attribute objects in a HashMap keyed by attribute name, so putting a second attribute
 * under an existing name replaces the first. The name-and-value put overloads treat a null value
 * as a request to remove that name.
 */
package com.calravio.cs.reg.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Attributes implements java.io.Serializable
{
    private Map attributes;

    public Attributes()
    {
        attributes = new HashMap();
    }

    public int size()
    {
        return attributes.size();
    }
    
    public Iterator getAll()
    {
        return attributes.values().iterator();
    }
    
    public Iterator getAttributeNames()
    {
        return attributes.keySet().iterator();
    }

    public Attribute get( String name )
    {
        return (Attribute)attributes.get( name );
    }

    public void put( Attribute attribute )
    {
        // The key is taken from the attribute's own name, so it must be set before the attribute
        // is put.
        attributes.put( attribute.getName(), attribute );
    }
    
    public void put( String name, String value )
    {
        if ( value == null )
        {
            attributes.remove( name );
        }
        else
        {
            attributes.put( name, new Attribute( name, value ) );
        }
    }
    
    public void put( String name, String[] value )
    {
        if ( value == null )
        {
            attributes.remove( name );
        }
        else
        {
            attributes.put( name, new Attribute( name, value ) );
        }
    }

    public void remove( String name )
    {
        attributes.remove( name );
    }
    
    public Map getAttributes()
    {
        // Returns the backing map itself, so changes made through it show up in this object.
        return attributes;
    }
    
    public void setAttributes(Map value)
    {
        // Replaces the backing map outright; passing null makes every later call throw
        // NullPointerException.
        attributes = value;
    }
}
