package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds nothing; all behaviour comes from LookupAdInputSetDefFactoryBase.
 */
public class LookupAdInputSetDefFactory extends LookupAdInputSetDefFactoryBase {
        public LookupAdInputSetDefFactory(MetaFactory metaFactory) {
                super(metaFactory);
        }
}
