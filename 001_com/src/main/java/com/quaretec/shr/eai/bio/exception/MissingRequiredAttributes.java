/*
 * Checked exception with its text in public _errorMsg only; getMessage() stays null.
 */
package com.quaretec.shr.eai.bio.exception;

public class MissingRequiredAttributes extends Exception
{
	public String _errorMsg;

  public MissingRequiredAttributes(String errorMsg)
  {
      _errorMsg = errorMsg;
  }

}
