/*
 * Chooses the server from a Configuration: `getReactor` builds a Reactor on the Integer PORT
 * property for the SOCKET binding type and returns null for any other.
 */
package com.calravio.cs.service.socket.server;

import java.util.Hashtable;

public class Factory{

	protected String m_bindingType;
	private Hashtable m_proxyProperties;

	public Factory(Configuration config)
	{
		m_bindingType = config.getBindingType();
		m_proxyProperties = config.m_properties;
	}

	public Reactor getReactor()
	{
		if (m_bindingType.equals(BindingType.socket)) 
		{
			Object proxy = new Reactor(( (Integer) m_proxyProperties.get("PORT")).intValue());
			return (Reactor)proxy;
		} else 
		{
			return null;
		}		
	}

}
