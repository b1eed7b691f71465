/*
 * Concrete factory for external class data member rows; it only forwards the meta factory to
 * ExternalClassDataMemberFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * JavaClass for base class ExternalClassDataMemberFactory
 *
 */

public class ExternalClassDataMemberFactory extends ExternalClassDataMemberFactoryBase {
	
    public ExternalClassDataMemberFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }    
	
}
