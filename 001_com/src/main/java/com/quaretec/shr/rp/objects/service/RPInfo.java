/*
 * Links an event name to a package name and a service-info name. All three start null and are set
 * through the three-argument constructor or the setters, with no checks on any value.
 */
package com.quaretec.shr.rp.objects.service;

public class RPInfo   
{
	
	public RPInfo()
	{
		_eventName = null;
		_packageName = null;
		_serviceInfoName = null;
		
	}

	public RPInfo(String eventName,String packageName,String serviceInfoName)
	{
		_eventName = eventName;
		_packageName = packageName;
		_serviceInfoName = serviceInfoName;
		
	}

	public void setEventName(String eventName)
	{
		_eventName = eventName;
	} 

	public void setPackageName(String packageName)
	{
		_packageName = packageName;
	} 

	public void setServiceInfoName(String serviceInfoName)
	{		
		_serviceInfoName = serviceInfoName;
		
	}

	public String getEventName()
	{
		return _eventName;
	} 

	public String getPackageName()
	{
		return _packageName;
	}

	public String getServiceInfoName()
	{
		return _serviceInfoName;
	}

	private String _eventName = null;
	private String _packageName = null;
	private String _serviceInfoName = null;
}
