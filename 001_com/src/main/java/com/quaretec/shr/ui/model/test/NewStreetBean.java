package com.quaretec.shr.ui.model.test;

public class NewStreetBean extends StreetBean
{
	private String type = null;

	/**
	 * The parent constructor sets the street and number. This only adds the default type.
	 */
	public NewStreetBean()
	{
		super();
		type = "Ave";
	}
	
	/**
	 ** Returns the type object
	 ** @return java.lang.String
	 **/
	public String getType()
	{
		return type;
	}

	/**
	 ** Sets the value of type object
	 ** @param newVal a new value
	 **/
	public void setType(String newVal)
	{
		type = newVal;
	}	

}
