/*
 * Checked exception; its message is kept in public _errorMsg, getMessage() returns null.
 */
package com.quaretec.shr.eai.bio.exception;

public class BioNotFound extends Exception
{
	public String _errorMsg;

  public BioNotFound(String errorMsg)
  {
      _errorMsg = errorMsg;
  }

}
