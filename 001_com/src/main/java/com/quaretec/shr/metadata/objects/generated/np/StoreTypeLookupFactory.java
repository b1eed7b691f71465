/*
 * Concrete factory that only forwards its MetaFactory to the base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class StoreTypeLookupFactory extends StoreTypeLookupFactoryBase 
{

public StoreTypeLookupFactory(MetaFactory metaFactory)
{
	super(metaFactory);
}

}
