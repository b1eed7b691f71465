package com.quaretec.shr.ui.model.test;

public class NewAddressBean extends AddressBean 
{	
	private NewStreetBean myStreet = null;
	private String country = null;

	/**
	 * The parent init runs first. Then the street is replaced by a NewStreetBean built with new,
	 * not through the bean manager, and the country gets its default.
	 */
	public void init( Object[] objs )
	{
		super.init( objs );
		myStreet = new NewStreetBean();
		country = "USA";
	}
	
	/**
	 ** Returns the myStreet object
	 ** @return com.quaretec.shr.ui.model.test.NewStreetBean
	 **/
	public NewStreetBean getMyStreet()
	{
		return myStreet;
	}

	/**
	 ** Sets the value of myStreet object
	 ** @param newVal a new value
	 **/
	public void setMyStreet(NewStreetBean newVal)
	{
		myStreet = newVal;
	}
	
	/**
	 ** Returns the country object
	 ** @return java.lang.String
	 **/
	public String getCountry()
	{
		return country;
	}

	/**
	 ** Sets the value of country object
	 ** @param newVal a new value
	 **/
	public void setCountry(String newVal)
	{
		country = newVal;
	}

}
