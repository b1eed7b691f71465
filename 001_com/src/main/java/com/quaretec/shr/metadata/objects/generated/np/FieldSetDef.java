/*
 * Concrete field-set member row type; it inherits all accessors from FieldSetDefBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FieldSetDef extends FieldSetDefBase 
{	

 	
	
}
