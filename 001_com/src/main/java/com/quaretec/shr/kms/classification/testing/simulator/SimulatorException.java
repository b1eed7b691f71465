/*
 * Checked exception for simulator failures that keeps a separate cause and prints that cause's
 * stack trace after its own.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

public class SimulatorException extends Exception
{
    protected Exception _underlyingEx;

    public SimulatorException(String s, Exception underlyingEx)
    {
        super(s);
        _underlyingEx = underlyingEx;
    }

    public void printStackTrace()
    {
        super.printStackTrace();
        System.out.println("Underlying exception: ");
        if (_underlyingEx != null)
            _underlyingEx.printStackTrace();
    }
}
