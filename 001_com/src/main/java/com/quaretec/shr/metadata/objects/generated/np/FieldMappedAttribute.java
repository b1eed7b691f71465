/*
 * Concrete field-mapped attribute row type; it adds nothing to the generated base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FieldMappedAttribute extends FieldMappedAttributeBase 
{	

 	
	
}
