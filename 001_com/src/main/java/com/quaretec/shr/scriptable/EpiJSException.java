/*
 * Exception for script failures that can carry the position of a Rhino EcmaError. The EcmaError
 * constructor sets the flag, line, column and message and chains the EcmaError as the next
 * exception. Every other constructor delegates to EpiException and then resets those fields to the
 * default state: flag false, positions -1. The position and message getters consult the flag. init
 * lets a subclass copy this state from another instance.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.util.exceptions.EpiException;

import org.mozilla.javascript.EcmaError;

/**
 * Exception thrown while running a JavaScript script.
 **/
public class EpiJSException extends EpiException
{
  private void setToDefault()
  {
    _isEcmaError   = false;
    _lineno        = -1;
    _colno         = -1;
    _ecma_message  = null;
  }
	
  /**
   * Copies the Ecma state and chained exception, but not the error name or message, which the
   * caller must pass to super.
   */
  protected void init(EpiJSException ex)
  {
    _isEcmaError   = ex._isEcmaError;
    _lineno        = ex._lineno;
    _colno         = ex._colno;
    _ecma_message  = ex._ecma_message;

    setNextException(ex._nextException);
  }
	

  // ----------------------------------------------------------------------
  // protected memebers
  // ---------------------------------------------------------------------- 
  protected boolean _isEcmaError    = false;
  protected int     _lineno         = -1;
  protected int     _colno          = -1;
  protected String  _ecma_message   = null;
	
	
  public EpiJSException(EcmaError ex)
  {
    super("EXP_ECMA_ERROR", "An Ecma error is thrown.");

    _isEcmaError   = true;
    _lineno        = ex.getLineNumber();
    _colno         = ex.getColumnNumber();
    _ecma_message  = ex.getMessage();

    setNextException(ex);
  }
	
	
  public int getLineNumber()
  {
    // The value -1 means no script position is known.
    return (!_isEcmaError) ? -1 : _lineno;
  }
	
	
  public String getMessage()
  {
    if (_isEcmaError)
      return _ecma_message;
    else
      return super.getMessage();
  }
	
	
  public int getColumnNumber()
  {
    return (!_isEcmaError) ? -1 : _colno;
  }
	
	
  public EpiJSException(String a_errorName, String a_ErrorMessage)
  {
    super(a_errorName, a_ErrorMessage);
    setToDefault();
  }
	
	
  public EpiJSException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
  {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    setToDefault();
  }
	

  public EpiJSException(String a_errorName, String a_ErrorMessage, Throwable throwable)
  {
    super(a_errorName, a_ErrorMessage, throwable);
    setToDefault();
  }
	

  public EpiJSException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory,
      Throwable throwable)
  {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    setToDefault();
  }
	

  public EpiJSException(String a_errorName,
      String a_ErrorMessage,
      Object[] errorArguments)
  {
    super(a_errorName, a_ErrorMessage, errorArguments);
    setToDefault();
  }
	

  public EpiJSException(String a_errorName,
      String a_ErrorMessage,
      long a_SuggestedCategory,
      Object[] errorArguments)
  {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    setToDefault();
  }

  public EpiJSException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory,
      Throwable throwable, Object[] errorArguments)
  {
    super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
    setToDefault();
  }

}
