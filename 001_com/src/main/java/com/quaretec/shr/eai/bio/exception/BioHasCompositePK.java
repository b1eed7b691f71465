/*
 * Checked exception carrying its text in public _errorMsg, not in getMessage().
 */
package com.quaretec.shr.eai.bio.exception;

public class BioHasCompositePK extends Exception
{
	public String _errorMsg;

  public BioHasCompositePK(String errorMsg)
  {
      _errorMsg = errorMsg;
  }

}
