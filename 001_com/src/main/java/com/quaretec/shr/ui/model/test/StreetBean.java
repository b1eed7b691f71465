/*
 * Holds a street name and house number, which the constructor and init both set to the same sample
 * values.
 */
package com.quaretec.shr.ui.model.test;

import com.quaretec.shr.ui.model.UIBean;

public class StreetBean extends UIBean
{
	private String street = null;
	private int no = 0;
	
	public StreetBean()
	{
		street = "Sample Street";
		no = 475;
	}
	
	public void init( Object[] objs )
	{
		street = "Sample Street";
		no = 475;
	}
	
	
	public void setStreet(String street)
	{
		this.street = street;
	}
	
	public String getStreet()
	{
		return street;
	}
	
	public String getNo()
	{
		return Integer.toString( no );
	}
	
	/**
	 * A non-numeric string makes parseInt throw a NumberFormatException, and the number keeps its
	 * old value.
	 */
	public void setNo(String no)
	{
		this.no = Integer.parseInt( no );
	}

}
