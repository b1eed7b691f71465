package com.quaretec.shr.qa.fist.proto.tstobj;

import org.jdom.Element;

/**
 * Encapsulates a SDL ACTION element.
 *
 */
public class TestActionElem extends TestStepElem implements ITestActionElem {

    /**
     * Zero-arg constructor.
     */
    public TestActionElem() {
        //no work to perform
    }

    /**
     * Constructor for creating a Test Element that contains a native SDL element
     *
     * @param e the SDL element for which this Test Element object holds the CSL scenario code
     */
    public TestActionElem(Element e) {
        // This class adds no fields or methods; all its behaviour comes from TestStepElem.
        super(e);
    }

    /**
     * Constructor for creating a Test Element that contains a native SDL element, with the
     * CSL payload for that SDL elements already known.
     *
     * @param e the SDL element for which this Test Element object holds the CSL scenario code
     * @param csl the CSL payload for the native SDL element, to be passed by invocation chain of preceding <code>ITranslator</code> implementations.
     */
    public TestActionElem(Element e, String csl) {
        // The payload is stored through the same chain, ending in BaseTestElem.
        super(e, csl);
    }
}
