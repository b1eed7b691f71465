/*
 * Concrete factory for LookupAdInput rows; it passes the MetaFactory up and adds nothing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdInputFactory extends LookupAdInputFactoryBase {

    public LookupAdInputFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
