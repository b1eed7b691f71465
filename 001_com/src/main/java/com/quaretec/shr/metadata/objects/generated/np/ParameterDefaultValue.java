/*
 * Concrete default-value type; all behaviour is inherited from ParameterDefaultValueBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ParameterDefaultValue extends ParameterDefaultValueBase
{
	


}
