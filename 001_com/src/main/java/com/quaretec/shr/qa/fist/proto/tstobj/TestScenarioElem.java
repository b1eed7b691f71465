package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Represents a test scenario
 */
public class TestScenarioElem extends BaseTestElem 
                              implements ITestScenarioElem 
{
    /*
     * Holds a collection of ITestStepElem objects
     */
    private List _testSteps = new LinkedList();
    
    /**
     * Constructs a new <code>TestScenarioElem</code> with initial state
     */
    public TestScenarioElem(){}
    
    /** 
     * Constructs a new <code>TestScenarioElem</code> 
     */
    public TestScenarioElem(Element e)
    {
        super(e);
    }
    
    /** 
     * Constructs a new <code>TestScenarioElem</code> with the given
     * JDOM element.
     *
     * @param e corresponding JDOM <code>Element</code> 
     * @param csl CSL applicable to this test object and all its
     *            descendents
     */
    public TestScenarioElem(Element e, String csl)
    {
        super(e, csl);
    }

    /**
     * Adds a new child to this <code>ITestElem</code>.  
     * A child is any <code>ITestElem</code> that this <code>ITestElem</code>
     * is dependent on and which will get executed when this 
     * <code>ITestElem</code> gets executed.
     * <p>
     * Note: This should be an <code>ITestStepElem</code> otherwise
     *       an exception is thrown.
     *
     * @param e <code>ITestElem</code> to add as a child
     *
     * @exception InvalidChildException thrown if an attempt is made
     *             to add an invalid type of child.
     */
    protected void doAddChildElement(ITestElem e) 
        throws InvalidChildException
    {
    	if (e instanceof ITestStepElem) 
        {
    		// A step is kept both in the typed step list and in the inherited child list, so
    		// getTestSteps and getChildElements list the same objects in the same order.
    		_testSteps.add(e);
            _childElements.add(e);
    	}
        else
        {
            // A rejected child is added to neither list.
            throw new InvalidChildException("TestScenarioElem",
            "Attempted to add an invalid type. Valid types: { "
            + "ITestStepElem }");
        }
        
    }

	/**
	 * Returns the collection of test steps within this scenario
	 */
    public Collection getTestSteps()
    {
        // The live list is returned, so changes by the caller change this scenario's steps.
        return _testSteps;
    }

	/**
	 * Returns a JavaScript <code>String</code> representation of this 
	 * test object
	 */
    public String cslToString()
        throws Exception {
        // Determine what steps/actions/validations belong to this scenario
        StringBuffer csl = new StringBuffer();
        // The casts below hold because doAddChildElement only ever admits ITestStepElem children.
        Collection testStepElems = this.getChildElements();
        Collection testActionElems = null;
        Collection testValidationElems = null;
        ITestStepElem testStepElem = null;
        ITestActionElem actionElem = null;
        ITestValidationElem validationElem = null;
        Iterator it = testStepElems.iterator();
        while (it.hasNext()) {
        	testStepElem = (ITestStepElem) it.next();
        	// Per step, every action payload is written before any validation payload, whatever
        	// their order in the source element.
        	testActionElems = testStepElem.getTestActions();
        	Iterator it2 = testActionElems.iterator();
        	while (it2.hasNext()) {
        		actionElem = (ITestActionElem) it2.next();
        		csl.append(actionElem.getCslPayload());        		
        	}
        	testValidationElems = testStepElem.getTestValidations();
        	Iterator it21 = testValidationElems.iterator();
        	while (it21.hasNext()) {
        		validationElem = (ITestValidationElem) it21.next();
        		csl.append(validationElem.getCslPayload());
        	}
        }
        
        // A scenario with no steps, or whose steps have no actions or validations, yields an empty
        // string.
        return csl.toString();
        
    }
}
