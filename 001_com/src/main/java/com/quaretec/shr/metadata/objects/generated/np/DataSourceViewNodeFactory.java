/*
 * Concrete factory for data source view nodes; all behaviour comes from
 * DataSourceViewNodeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceViewNodeFactory extends com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNodeFactoryBase {

	public DataSourceViewNodeFactory( MetaFactory metaFactory ) {
		super( metaFactory );
	}

}
