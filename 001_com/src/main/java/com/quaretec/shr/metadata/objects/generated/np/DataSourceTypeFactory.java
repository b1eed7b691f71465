/*
 * Concrete factory for data_source_type that adds nothing beyond its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceTypeFactory extends DataSourceTypeFactoryBase {
    public DataSourceTypeFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
