/*
 * Declares conversion of an untyped input into a test element tree.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;

public interface ITranslator {
  public ITestElem translate(Object input);
}
