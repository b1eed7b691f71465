package com.quaretec.shr.ui.model.test;

import com.quaretec.shr.element.PropertyInfo;
import com.quaretec.shr.ui.model.UIBean;

import java.util.ArrayList;
import java.util.HashMap;

public class NewSampleBean extends UIBean 
{
	/**
	 * Backing store for the dynamic properties reached through get and set. It is kept apart from
	 * the firstName and lastName fields, so writing one does not change the other.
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
		firstName = "Jane";
		lastName = "Doe";
		email = "sample.user@mail.example";
		preferences = new ArrayList();
		// Taken from the bean manager rather than built here. The cast fails if the bean found
		// under that type is not an AddressBean.
		address = (AddressBean)getUIBeanManager().getBeanOfType("AddressBean", null);
		preferences.add("Phone");
		preferences.add("Email");
		preferences.add("SMail");
		favorite = "Email";		
		attributes = new HashMap();
		
		attributes.put("firstName","Jane");
		attributes.put("lastName","Doe");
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
		// Returns the list itself, so changes made by callers change this bean's preferences.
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

	/**
	 * Accepts any key, not only the two declared in getDynamicPropertyInfos. Before init the map
	 * is null and this throws.
	 */
	public void set(String attr, Object val)
	{
		attributes.put(attr,val);
	}
	public Object get(String attr)
	{
		return attributes.get(attr);
	}
	
	/**
	 * Declares only firstName and lastName as readable and writable strings. Keys added through
	 * set are not listed. A new array is built on each call.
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
