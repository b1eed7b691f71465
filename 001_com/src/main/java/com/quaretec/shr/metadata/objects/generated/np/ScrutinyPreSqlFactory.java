package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class is responsible for managing a collection of {@link ScrutinyPreSql ScrutinyPreSqls}.
 * This class is a customizable class, and can be extended to override any base class methods.
 */
public class ScrutinyPreSqlFactory
	extends ScrutinyPreSqlFactoryBase
{
	/**
	 * Constructor
	 */
	public ScrutinyPreSqlFactory(MetaFactory metaFactory)
	{
		// Only forwards the MetaFactory; overrides of ScrutinyPreSqlFactoryBase methods belong in
		// this class.
		super(metaFactory);
	}
}
