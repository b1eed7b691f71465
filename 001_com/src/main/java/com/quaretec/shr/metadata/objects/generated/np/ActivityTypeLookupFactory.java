/*
 * Concrete factory; all table metadata and queries come from ActivityTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActivityTypeLookupFactory extends ActivityTypeLookupFactoryBase {
    
        public ActivityTypeLookupFactory(MetaFactory parentFactory) {
           super(parentFactory);
        }
}
