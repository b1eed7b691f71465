/*
 * Adds to the screenflow object a GUID built from its id, plus id and name getters that return
 * null while no row is set.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.GUID;

public class Screenflow extends ScreenflowBase {
	
	
	private GUID guid; 
	
	public Screenflow(){
		init();
	}
	
	
	/**
	 * Builds the GUID only when an id exists; while row is null, getID returns null and guid stays
	 * null.
	 */
	public void init(){
		if (getID() != null){
			guid = new GUID(getID());
		}
	}

	public GUID getGUID(){
		return guid;
	}
	

	public String getID(){
		if (row != null){
			return super.getID();
		}
		return null;
	}
	
	public String getScreenflowId(){
		return this.getID();
	}
	
	public String getScreenflowName(){
		if (row != null){
			return super.getScreenflowName();
		}
		return null;
	}
	
	
	      
	
}
