/*
 * Checked exception whose message sits in public _errorMsg, not in getMessage().
 */
package com.quaretec.shr.eai.bio.exception;

public class MultipleBiosFound extends Exception
{
	public String _errorMsg;

  public MultipleBiosFound(String errorMsg)
  {
      _errorMsg = errorMsg;
  }

}
