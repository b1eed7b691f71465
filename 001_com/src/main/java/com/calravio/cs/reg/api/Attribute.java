/*
 * Named registry attribute whose value is either one String or a String array; getValue returns it
 * as Object, so callers must test which of the two they got.
 */
package com.calravio.cs.reg.api;

public class Attribute extends RegistryObject
{
    private Object value;
    
    private Attribute( String name, Object value )
    {
        super();
        super.setName( name );
        this.value = value;
    }
    
	public Attribute( String name, String value )
	{
		this(name, (Object)value);
	}
	
	public Attribute( String name, String[] value )
	{
		this(name, (Object)value);
	}
	
	public Object getValue()
	{
		return value;
	}

    public void setValue( String value )
    {
        this.value = value;
    }
    
    public void setValue( String[] value )
    {
        this.value = value;
    }
}
