/*
 * Concrete factory for data source view relationships; everything comes from
 * DataSourceViewRelFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceViewRelFactory extends com.quaretec.shr.metadata.objects.generated.np.DataSourceViewRelFactoryBase {

	public DataSourceViewRelFactory( MetaFactory metaFactory ) {
		super( metaFactory );
	}

}
