package com.quaretec.shr.kms.testing.simulator;

/**
 * Very simple...to show that something went wrong.  It includes the
 * information about the exception that caused the exception to be
 * generated.  (just a note to remind you that this is basically
 * what is done already in EpiException, but we are not *in* the
 * framework in this case...we are not even in a Relationship, so
 * yeah :)
 */
public class SimulatorException extends Exception
{

  public SimulatorException(String s, Exception underlyingEx)
  {
    // The cause is not passed to Exception, so getCause returns null; only printStackTrace below
    // reports it.
    super(s);
    _underlyingEx = underlyingEx;
  }



  public void printStackTrace()
  {
    super.printStackTrace();
    System.out.println("Underlying exception: ");
    // underlyingEx must not be null here.
    _underlyingEx.printStackTrace();
  }


  protected Exception _underlyingEx;

}
