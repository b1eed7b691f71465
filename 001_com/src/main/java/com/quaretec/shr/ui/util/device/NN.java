package com.quaretec.shr.ui.util.device;

/**
 * Description: This class represents the NN browser 
 * 
 */
public class NN extends Desktop {

	/**
	 * NN is not supported for service applications, only for portal ones.
	 */
	public boolean isServiceAppSupported(){
		
		return false;	
	}

	public boolean isPortalAppSupported(){
		
		return true;	
	}	
}
