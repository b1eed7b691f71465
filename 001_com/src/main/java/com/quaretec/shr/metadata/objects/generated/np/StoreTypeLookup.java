/*
 * Concrete store type lookup object; all members come from its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class StoreTypeLookup extends StoreTypeLookupBase 
{

}
