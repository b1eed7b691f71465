/*
 * Concrete factory for lookup_ad_output_set rows; it adds only a constructor that passes
 * metaFactory up.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdOutputSetFactory extends LookupAdOutputSetFactoryBase {
        public LookupAdOutputSetFactory(MetaFactory metaFactory) {
                super(metaFactory);
        }
}
