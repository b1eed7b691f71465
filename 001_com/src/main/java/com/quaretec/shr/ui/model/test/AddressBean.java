package com.quaretec.shr.ui.model.test;

import com.quaretec.shr.ui.model.UIBean;

/**
 * Sample address bean of the UI bean tests (the address of SampleBean). Its street is a
 * StreetBean taken from the bean manager; the other parts get sample defaults in init.
 */
public class AddressBean extends UIBean
{
	private StreetBean myStreet = null;
	private String city = null;
	private String state = null;
	private String zip = null;

	public void init( Object[] objs )
	{
		// The cast fails if the bean found under that type is not a StreetBean.
		myStreet = (StreetBean)getUIBeanManager().getBeanOfType("StreetBean", null);
		city = "San Mateo";
		state = "CA";
		zip = "94404";
	}

	/**
	 ** Returns the myStreet object
	 ** @return com.quaretec.shr.ui.model.test.StreetBean
	 **/
	public StreetBean getMyStreet()
	{
		return myStreet;
	}

	/**
	 ** Sets the value of myStreet object
	 ** @param newVal a new value
	 **/
	public void setMyStreet(StreetBean newVal)
	{
		myStreet = newVal;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String newVal)
	{
		city = newVal;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String newVal)
	{
		state = newVal;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String newVal)
	{
		zip = newVal;
	}
}
