package com.quaretec.shr.qa.fist.proto.tstobj;

/**
 * Encapsulates an XML &lt;VALIDATION&gt; element in the TSDL.
 *
 */
public interface ITestValidationElem extends ITestStepElem {

}
