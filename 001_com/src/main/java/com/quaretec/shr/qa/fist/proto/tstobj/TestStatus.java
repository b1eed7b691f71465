package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * A class of constants used to assign status 
 * values to test objects
 */
public final class TestStatus
{
    /*
     * The integer representation of this status
     */
    private int _value;

    /*
     * A string representation of this status
     */
    private String _strValue;
    
    /*
     * Static instances
     */
    public static final TestStatus ABORTED     = new TestStatus(1, "aborted");
    /**
     * The class does not override equals, so statuses are compared by identity against these
     * constants.
     */
    public static final TestStatus COMPLETE    = new TestStatus(1, "complete");
    public static final TestStatus IN_PROGRESS = new TestStatus(1, "inProgress");
    public static final TestStatus PENDING     = new TestStatus(1, "pending");
    
    /**
     * Constructs a new <code>TestStatus</code>
     */
    public TestStatus()
    {
    }
    
    /** 
     * Private constructor 
     * 
     * @param value the integer representation of the status
     * @param strValue the string representation of the status
     */
    private TestStatus(int value, String strValue)
    {
        _value = value;
        _strValue = strValue;
    }

    /**
     * Returns the integer representation of the status
     */
    public int getIntValue()
    {
        // An instance made with the public no-arg constructor returns 0 here and null from
        // getStringValue, matching no constant.
        return _value;
    }
    
    /**
     * Returns the String representation of the status
     */
    public String getStringValue()
    {
        return _strValue;
    }
}
