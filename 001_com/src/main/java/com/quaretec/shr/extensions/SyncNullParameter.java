package com.quaretec.shr.extensions;

/**
 * used to serialize NULL's
 *
 */
public class SyncNullParameter implements INonSyncableParameter
{	
	/**
	 * Public constructor
	 */
	public SyncNullParameter() 
	{		
	}
	
	  
}
