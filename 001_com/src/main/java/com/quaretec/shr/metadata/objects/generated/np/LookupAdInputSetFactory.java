/*
 * Concrete factory for lookup_ad_input_set rows; it adds only a constructor that passes
 * metaFactory up.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdInputSetFactory extends LookupAdInputSetFactoryBase {
        public LookupAdInputSetFactory(MetaFactory metaFactory) {
                super(metaFactory);
        }
}
