/*
 * Concrete acp_table_data factory; hands the meta factory to AcpTableDataFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpTableDataFactory extends AcpTableDataFactoryBase
{

	public AcpTableDataFactory(MetaFactory metaXXX)
	{
		super(metaXXX);
	}

}
