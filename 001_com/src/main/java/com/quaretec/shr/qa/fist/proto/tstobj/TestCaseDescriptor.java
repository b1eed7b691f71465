package com.quaretec.shr.qa.fist.proto.tstobj;

import org.jdom.Element;

/**
 * Encapsulation of a test case element of the TSDL document.
 *
 */
public class TestCaseDescriptor implements ITestCaseDescriptor {
    /**
     * These are the attribute names read from the test case element. Renaming one stops the
     * matching getter from finding the attribute in existing documents.
     */
    public static final String TD_TEST_ID = "ts_test_id";
    public static final String TD_TEST_NAME = "ts_name";
    public static final String TD_TEST_RSRC_NAME = "ts_rsrc_name";
    public static final String TD_TEST_EXEC_STATUS = "ts_exec_status";
    public static final String TD_TEST_DESC = "ts_description";
    public static final String TD_RUN_ID = "rn_run_id";
    public static final String TD_RUN_NAME = "rn_run_name";

    /**
     * The element is held, not copied. Each getter reads its attribute at call time, so later
     * changes to the element show through.
     */
    private Element _desc;

    public TestCaseDescriptor(Element desc) {
        _desc = desc;
    }

    /**
     * Maps to attribute <code>ts_test_id</code>
     *
     * @return identifier for the test case
     */
    public String getTestId() {
        // Like every getter here, returns null when the attribute is absent.
        return _desc.getAttributeValue(TD_TEST_ID);
    }
    /**
     * Maps to attribute <code>ts_name</code>
     *
     * @return name (description) for the test case
     */
    public String getTestName() {
        return _desc.getAttributeValue(TD_TEST_NAME);
    }
    /**
     * Maps to attribute <code>ts_rsrc_name</code>
     *
     * @return name of the test resource
     */
    public String getResourceName() {
        return _desc.getAttributeValue(TD_TEST_RSRC_NAME);
    }
    /**
     * Maps to attribute <code>ts_exec_status</code>
     *
     * @return status of attempted/last execution of the test case
     */
    public String getExecStatus() {
        return _desc.getAttributeValue(TD_TEST_EXEC_STATUS);
    }
    /**
     * Maps to attribute <code>ts_description</code>
     *
     * @return long description for test case
     */
    public String getDescription() {
        return _desc.getAttributeValue(TD_TEST_DESC);
    }
    /**
     * Maps to attribute <code>rn_run_id</code>
     *
     * @return identifier of the test pass this test case belongs to
     */
    public String getRunId() {
        return _desc.getAttributeValue(TD_RUN_ID);
    }
    /**
     * Maps to attribute <code>rn_run_name</code>
     *
     * @return name (description) of the test pass this test case belongs to
     */
    public String getRunName() {
        return _desc.getAttributeValue(TD_RUN_NAME);
    }
}
