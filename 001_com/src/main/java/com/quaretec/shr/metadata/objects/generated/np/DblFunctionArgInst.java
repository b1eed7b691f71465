/*
 * Concrete function argument instance type; all of its behavior comes from DblFunctionArgInstBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblFunctionArgInst extends DblFunctionArgInstBase {
}
