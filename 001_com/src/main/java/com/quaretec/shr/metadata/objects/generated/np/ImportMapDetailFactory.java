/*
 * Concrete factory for import map detail rows; it only passes the metadata factory to its base
 * class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ImportMapDetailFactory extends ImportMapDetailFactoryBase {

    public ImportMapDetailFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
