/*
 * Serializable contract for an object carried as a reference string, a class name, a byte array of
 * data state and a flag marking it as a reference.
 */
package com.quaretec.shr.bto;

import java.io.Serializable;

public interface BTO extends Serializable {
	public String getBioRef();
	public void setBioRef(String newBioRef);
	
	public String getBioClassName();
	public void setBioClassName(String newClassName);
  
	public byte[] getDataState();
	public void setDataState(byte[] newDataState);
	
	public boolean getIsRef();
	public void setIsRef(boolean newIsRef);
}
