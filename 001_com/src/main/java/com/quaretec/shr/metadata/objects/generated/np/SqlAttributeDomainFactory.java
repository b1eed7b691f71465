/*
 * Concrete factory that only passes its MetaFactory up to the base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SqlAttributeDomainFactory extends SqlAttributeDomainFactoryBase 
{

public SqlAttributeDomainFactory(MetaFactory metaFactory)
{
	super(metaFactory);
}

}
