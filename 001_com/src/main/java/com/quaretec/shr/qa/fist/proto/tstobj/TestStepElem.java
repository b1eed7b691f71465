package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * I represent a test scenario step.  I hold a reference to a series of 
 * one or more test actions and zero or more validations that are executed
 * together in such a way that resultant actions are tied to triggering 
 * actions. 
 * 
 */
public class TestStepElem extends TestScenarioElem
                          implements ITestStepElem 
{
    /*
     * Holds a collection of ITestActionElem objects
     */
    private List _actions = new LinkedList();
    
    /*
     * Holds a collection of ITestValidationElem objects
     */
    private List _validations = new LinkedList();
    
    /**
     * Constructs a new <code>TestStepElem</code> with initial state
     */
    public TestStepElem(){}
    
    // Documentation inherited
    public TestStepElem(Element e)
    {
        super(e);
    }

    // Documentation inherited
    public TestStepElem(Element e, String csl)
    {
        super(e, csl);
    }

	/*
     * Documentation inherited
	 */
	public Collection getTestActions()
    {
    	return _actions;
    }
    
	/**
     * Documentation inherited
	 */
	public Collection getTestValidations()
    {
    	return _validations;
    }

    /**
     * Documentation inherited
     */
    protected void doAddChildElement(ITestElem child) 
    throws InvalidChildException
    {

        // This override replaces the scenario rule, so a step never fills the inherited step list
        // and accepts only actions and validations.
        if (child instanceof ITestActionElem)
        {
            _actions.add(child);
        }
        else if (child instanceof ITestValidationElem)
        {
            _validations.add(child);
        }
        else
        {          
            throw new InvalidChildException("TestStepElem",
            "Attempted to add an invalid type.  Valid types: { "
            + "ITestActionElem, ITestValidationElem}");
        }
        
        // Reached only after a type check passed; the child list keeps actions and validations
        // interleaved in the order they were added.
        _childElements.add(child);
    	
    }
    
}
