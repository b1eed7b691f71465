/*
 * Accessor contract for a collection described by a size, a byte array of data state, a
 * completeness flag and a byte-array reference.
 */
package com.quaretec.shr.bto;

public interface BTOCollection {
  public int getSize();
  public void setSize(int newSize);
  
  public byte[] getDataState(); 
  public void setDataState(byte[] newDataState); 
  
  public boolean getIsComplete();
  public void setIsComplete(boolean newIsComplete);
  
  public byte[] getRef();
  public void setRef(byte[] newRef);
}
