/*
 * Export action factory that adds nothing to its base and only hands the MetaFactory to it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportActionFactory extends ExportActionFactoryBase {

	public ExportActionFactory(MetaFactory metaFactory)
	{
	    super(metaFactory);
	}

}
