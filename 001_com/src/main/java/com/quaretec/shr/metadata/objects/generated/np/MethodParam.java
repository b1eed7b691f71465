/*
 * Concrete method_param row type; all behaviour comes from MethodParamBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MethodParam extends MethodParamBase {
 
}
