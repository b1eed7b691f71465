package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Class for lookup of value object attribute types
 */

public class VoAttribTypeLookupFactory extends VoAttribTypeLookupFactoryBase {
    /**
     * Only passes the MetaFactory on; the mapping lives in VoAttribTypeLookupFactoryBase.
     */
    public VoAttribTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
