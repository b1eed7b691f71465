package com.quaretec.shr.ui.util.device;

/**
 * Description: This class represents the IE browser 
 * 
 */	
public class IE extends Desktop {

	/**
	 * IE supports both service and portal applications.
	 */
	public boolean isServiceAppSupported(){
		
		return true;	
	}
	
	public boolean isPortalAppSupported(){

		return true;
	}	
	
}
