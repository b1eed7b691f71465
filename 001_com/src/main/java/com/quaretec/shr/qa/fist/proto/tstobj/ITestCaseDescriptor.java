package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * Encapsulation of a test case element of the TSDL document.
 *
 */
public interface ITestCaseDescriptor {
    /**
     * Maps to attribute <code>ts_test_id</code>
     *
     * @return identifier for the test case
     */
    String getTestId();
    /**
     * Maps to attribute <code>ts_name</code>
     *
     * @return name (description) for the test case
     */
    String getTestName();
    /**
     * Maps to attribute <code>ts_rsrc_name</code>
     *
     * @return name of the test resource
     */
    String getResourceName();
    /**
     * Maps to attribute <code>ts_exec_status</code>
     *
     * @return status of attempted/last execution of the test case
     */
    String getExecStatus();
    /**
     * Maps to attribute <code>ts_description</code>
     *
     * @return long description for test case
     */
    String getDescription();
    /**
     * Maps to attribute <code>rn_run_id</code>
     *
     * @return identifier of the test pass this test case belongs to
     */
    String getRunId();
    /**
     * Maps to attribute <code>rn_run_name</code>
     *
     * @return name (description) of the test pass this test case belongs to
     */
    String getRunName();
}
