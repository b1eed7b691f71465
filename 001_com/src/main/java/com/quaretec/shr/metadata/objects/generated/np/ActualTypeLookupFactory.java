/*
 * Concrete factory that passes its MetaFactory to ActualTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActualTypeLookupFactory extends ActualTypeLookupFactoryBase {
    
        public ActualTypeLookupFactory(MetaFactory parentFactory) {
           super(parentFactory);
        }
}
