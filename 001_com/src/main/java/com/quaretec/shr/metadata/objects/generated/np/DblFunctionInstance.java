/*
 * Concrete dbl_function_instance row object; all behaviour is inherited from
 * DblFunctionInstanceBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblFunctionInstance extends DblFunctionInstanceBase {

}
