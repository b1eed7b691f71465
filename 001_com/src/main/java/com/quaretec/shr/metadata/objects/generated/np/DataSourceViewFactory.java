/*
 * Concrete factory for data source views; all behaviour comes from DataSourceViewFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceViewFactory extends com.quaretec.shr.metadata.objects.generated.np.DataSourceViewFactoryBase {

	public DataSourceViewFactory( MetaFactory metaFactory ) {
		super( metaFactory );
	}

}
