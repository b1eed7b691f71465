package com.quaretec.shr.qa.fist.proto.tstobj;

import org.jdom.Element;

/**
 * A unit of testing that will succeed or fail based on the
 * the application under test returning an expected response 
 * to a test action.
 */
public class TestValidationElem extends TestStepElem
                                implements ITestValidationElem 
{
    /**
     * Constructs a new <code>TestValidationElem</code> with initial state
     */
    public TestValidationElem(){}

    /** 
     * Constructs a new <code>TestValidationElem</code> 
     */
    public TestValidationElem(Element e)
    {
        // Being a TestStepElem, this class also satisfies ITestStepElem, so a TestScenarioElem
        // accepts it as a step; it also inherits the step rules for its own children.
        super(e);
    }
    
    /** 
     * Constructs a new <code>TestValidationElem</code> with the given
     * JDOM element.
     *
     * @param e corresponding JDOM <code>Element</code> 
     * @param csl CSL applicable to this test object and all its
     *            descendents
     */
    public TestValidationElem(Element e, String csl)
    {
        super(e, csl);
    }
}
