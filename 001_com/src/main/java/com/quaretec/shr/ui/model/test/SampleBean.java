package com.quaretec.shr.ui.model.test;

import com.quaretec.shr.element.PropertyInfo;
import com.quaretec.shr.ui.model.UIBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SampleBean extends UIBean 
{
	/**
	 * Holds the values for get and set, separate from the firstName and lastName fields. init
	 * seeds it with the same two names.
	 */
	private HashMap attributes = null;
	private String firstName = null;
	private String lastName = null;
	private String email = null;
	private AddressBean address = null;


	private ArrayList preferences = null;
	private String favorite = null;

	public void init( Object[] objs )
	{
		firstName = "John";
		lastName = "Smith";
		email = "sample.user@mail.example";
		preferences = new ArrayList();
		// Taken from the bean manager. The cast fails if the bean found under that type is not an
		// AddressBean.
		address = (AddressBean)getUIBeanManager().getBeanOfType("AddressBean", null);
		preferences.add("Phone");
		preferences.add("Email");
		preferences.add("SMail");
		favorite = "Email";		
		attributes = new HashMap();
		
		attributes.put("firstName","John");
		attributes.put("lastName","Smith");
	}

	/**
	 ** Sets the value of address object
	 ** @param newVal a new value
	 **/
	public void setAddress( AddressBean newVal )
	{
		address = newVal;
	}

	/**
	 ** Returns the address object
	 ** @return com.quaretec.shr.ui.model.test.AddressBean
	 **/
	public AddressBean getAddress()
	{
		return address;
	}
	
	/**
	 ** Sets the value of email object
	 ** @param newVal a new value
	 **/
	public void setEmail( String newVal )
	{
		email = newVal;
	}

	/**
	 ** Returns the email object
	 ** @return java.lang.String
	 **/
	public String getEmail()
	{
		return email;
	}
	

	/**
	 ** Returns the preferences object
	 ** @return java.util.ArrayList
	 **/
	public ArrayList getPreferences()
	{
		// Returns the list itself, not a copy, so callers can change it in place.
		return preferences;
	}

	/**
	 ** Sets the value of preferences object
	 ** @param newVal a new value
	 **/
	public void setPreferences(ArrayList newVal)
	{
		preferences = newVal;
	}

	/**
	 ** Returns the favorite object
	 ** @return java.lang.String
	 **/
	public String getFavorite()
	{
		return favorite;
	}

	/**
	 ** Sets the value of favorite object
	 ** @param newVal a new value
	 **/
	public void setFavorite(String newVal)
	{
		favorite = newVal;
	}

	public void set(String attr, Object val)
	{
		attributes.put(attr,val);
	}
	/**
	 * Returns null for any key never put, and throws if called before init.
	 */
	public Object get(String attr)
	{
		return attributes.get(attr);
	}
	/**
	 * Lists only firstName and lastName, even though set stores any key. Both are readable and
	 * writable strings.
	 */
	public PropertyInfo[] getDynamicPropertyInfos()
	{
		PropertyInfo[] props = new PropertyInfo[2];
		props[0] = new PropertyInfo("firstName", String.class );
		props[0].setIsReadable( true);
		props[0].setIsWriteable( true);
		props[1] = new PropertyInfo("lastName", String.class );
		props[1].setIsReadable( true);
		props[1].setIsWriteable( true);
		return props;
	}

}
