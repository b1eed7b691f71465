/*
 * Concrete lookup factory that passes the shared MetaFactory straight to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class QbeOperatorTypeLookupFactory extends QbeOperatorTypeLookupFactoryBase
{
	public QbeOperatorTypeLookupFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
