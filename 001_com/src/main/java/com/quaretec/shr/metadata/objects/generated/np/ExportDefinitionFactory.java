/*
 * Concrete factory for export definitions; it passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportDefinitionFactory extends ExportDefinitionFactoryBase
{
	public ExportDefinitionFactory(MetaFactory metaFactory) {super(metaFactory);}
}
