/*
 * Concrete factory for ScrutinyValidationSql rows; it only passes the MetaFactory on to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinyValidationSqlFactory extends ScrutinyValidationSqlFactoryBase
{
	public ScrutinyValidationSqlFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
