package com.calravio.cs.service.socket.server;

import java.util.Hashtable;

public class Configuration
{

	/**
	 * Field m_sBindingType.
	 */
	private String m_sBindingType;

	/**
	 * Field m_properties.
	 */
	protected Hashtable m_properties = new Hashtable();


	/**
	 * Returns the m_sBindingType.
	 * @return String
	 */
	public String getBindingType()
	{
		return m_sBindingType;
	}

	/**
	 * Set the m_sBindingType.
	 * @param sBindingType The m_sBindingType to set
	 */
	public void setBindingType(String sBindingType)
	{
		m_sBindingType = sBindingType;
	}

	/**
	 * Sets a property value.
	 * @param sKey Key of property
	 * @param oValue  Value of property
	 */
	public void setProperty(String sKey, Object oValue){
		m_properties.put(sKey, oValue);
	}

	/**
	 * Gets a property value.
	 * @param sKey Key of property
	 * @return Object Value of property
	 */
	public Object getProperty(String sKey){
		return m_properties.get(sKey);
	}


}
