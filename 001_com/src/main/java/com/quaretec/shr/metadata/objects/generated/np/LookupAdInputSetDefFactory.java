/*
 * Concrete factory for LookupAdInputSetDef rows; it passes the MetaFactory up to its base
 * unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdInputSetDefFactory extends LookupAdInputSetDefFactoryBase {

    public LookupAdInputSetDefFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
