/*
 * Checked exception whose text sits only in public _errorMsg; getMessage() stays null.
 */
package com.quaretec.shr.eai.bio.exception;

public class BioAlreadyExists extends Exception
{
	public String _errorMsg;

  public BioAlreadyExists(String errorMsg)
  {
      _errorMsg = errorMsg;
  }

}
