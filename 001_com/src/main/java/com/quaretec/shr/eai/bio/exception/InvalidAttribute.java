/*
 * Checked exception holding its text in public _errorMsg; no base message is set.
 */
package com.quaretec.shr.eai.bio.exception;

public class InvalidAttribute extends Exception
{
	public String _errorMsg;

  public InvalidAttribute(String errorMsg)
  {
      _errorMsg = errorMsg;
  }

}
