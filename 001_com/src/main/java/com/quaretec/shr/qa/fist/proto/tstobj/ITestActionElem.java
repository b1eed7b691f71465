package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * Encapsulates an XML &lt;ACTION&gt; element in the TSDL.
 *
 */
public interface ITestActionElem extends ITestStepElem {

}
