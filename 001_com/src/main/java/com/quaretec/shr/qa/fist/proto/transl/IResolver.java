/*
 * Declares in-place resolution of a test element; any exception may propagate.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;

public interface IResolver {
  public void resolve(ITestElem testElement) throws Exception;
}
