package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.Collection;

/**
 * Encapsulates an XML &lt;SCENARIO&gt; element in the TSDL.
 *
 */
public interface ITestScenarioElem extends ITestElem {

    /**
     * Returns the collection of test steps.
     */
    public Collection getTestSteps();

    /**
     * Returns this element as the equivalent CSL script snippet.
     */
    public String cslToString() throws Exception;
}
