/*
 * Concrete parameter object class; all its behaviour comes from ParameterBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Parameter extends ParameterBase {

}
