/*
 * Concrete factory for extension type lookup rows; it only forwards the meta factory to
 * ExtensionTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * JavaClass for base class ExtensionTypeLookupFactory
 *
 */

public class ExtensionTypeLookupFactory extends ExtensionTypeLookupFactoryBase {
	
    public ExtensionTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }    
	
}
