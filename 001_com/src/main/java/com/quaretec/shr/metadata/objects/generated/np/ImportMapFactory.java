/*
 * Concrete factory for import map rows; it only hands the metadata factory to
 * ImportMapFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ImportMapFactory extends ImportMapFactoryBase {

    public ImportMapFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
