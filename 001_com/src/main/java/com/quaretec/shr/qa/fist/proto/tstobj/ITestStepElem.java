package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.Collection;

/**
 * Encapsulates an XML &lt;STEP&gt; element in the TSDL.
 *
 */
public interface ITestStepElem extends ITestScenarioElem {

    /**
     * Returns all the <ACTION> elements grouped within this <STEP>.
     */
    public Collection getTestActions();


    /**
     * Returns all the <VALIDATION> elements grouped within this <STEP>.
     */
    public Collection getTestValidations();
}
