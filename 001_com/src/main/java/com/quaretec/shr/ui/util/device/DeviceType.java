package com.quaretec.shr.ui.util.device;

import com.quaretec.shr.ui.state.EpnyControllerState;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Description: This is an abstract base class for the different devices  
 * supported by the system
 * 
 */
public abstract class DeviceType {

	//Hashmap to store the common properties.  
	protected HashMap propertyList = null;
	
	protected DeviceType (){
		// Each device type instance has its own property map, filled by DeviceFactory.init.
		propertyList = new HashMap();
	}

	public String getProperty(String propName){
		// This returns null for a property that was never set.
		Object obj = propertyList.get(propName);
		return (String) obj;
	}
	
	public void setProperty(String propName,String value){
		// Setting an existing name replaces its earlier value.
		propertyList.put(propName,value);
	}

	public abstract void prepareResponse(HttpServletResponse response);
	
	public abstract void finishResponse (EpnyControllerState epnyState,HttpServletResponse response);
	
	public abstract HttpSession getSession(HttpServletRequest request);

	public abstract boolean isServiceAppSupported();
	
	public abstract boolean isPortalAppSupported();
}
