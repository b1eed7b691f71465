/*
 * Concrete factory for lookup_ad_output_set_def rows; it adds only a constructor that passes
 * metaFactory up.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdOutputSetDefFactory extends LookupAdOutputSetDefFactoryBase {
        public LookupAdOutputSetDefFactory(MetaFactory metaFactory) {
                super(metaFactory);
        }
}
