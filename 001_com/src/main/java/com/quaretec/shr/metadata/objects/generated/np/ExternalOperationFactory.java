/*
 * Concrete factory for external operation rows; it only forwards the meta factory to
 * ExternalOperationFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * JavaClass for base class ExternalOperationFactory
 *
 */

public class ExternalOperationFactory extends ExternalOperationFactoryBase {
	
    public ExternalOperationFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }    
	
}
