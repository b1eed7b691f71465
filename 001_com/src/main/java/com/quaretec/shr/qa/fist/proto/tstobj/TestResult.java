package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * Encapsulates the result of a test run.
 *
 */
public class TestResult {
    
    private String _msgDetail;
    
    /**
     * Holds the Throwable itself, not a formatted trace. It is null unless set.
     */
    private Throwable _stackTrace;
    
    /**
     * Every field starts out null, and nothing here sets a default status, so getStatus can return
     * null.
     */
    private TestStatus _status;
    
    private String _testName;
    
    /**
     * Returns a message detailing the test run.
     */
    public String getMessageDetail() {
        return _msgDetail;
    }
    
    /**
     * Sets the message detail describing the test that is run.
     */
    public void setMessageDetail(String msg) {
        _msgDetail = msg;
    }
    
    /**
     * Returns the stack trace in the case of an uncaught exception being thrown.
     */
    public Throwable getStackTrace() {
        return _stackTrace;
    }
    
    /**
     * Sets the stack trace in the case of an uncaught exception being thrown.
     *
     * @param t <code>Throwable</code> instance being thrown
     */
    public void setStackTrace(Throwable t) {
        _stackTrace = t;
    }
    
    /**
     * Returns the <code>TestStatus</code> of the test run.
     */
    public TestStatus getStatus() {
        return _status;
    }
    
    /**
     * Sets the <code>TestStatus</code> instance to represent the most
     * up-to-date status.
     *
     * @param status a <code>TestStatus</code> instance that captures the
     * aggregate result status of the test run.
     */
    public void setStatus(TestStatus status) {
        _status = status;
    }
    
    /**
     * Returns the name of the test.
     */
    public String getTestName() {
        return _testName;
    }
    
    /**
     * Sets the name of the test
     */
    public void setTestName(String name) {
        _testName = name;
    }
}
