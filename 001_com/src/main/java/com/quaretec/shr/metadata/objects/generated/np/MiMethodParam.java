/*
 * Concrete mi_method_param row type that keeps the generated accessors unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MiMethodParam extends MiMethodParamBase {


	
}
