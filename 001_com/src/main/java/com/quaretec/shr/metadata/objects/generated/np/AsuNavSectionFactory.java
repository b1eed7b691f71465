/*
 * Concrete factory for asu_nav_section; all of its behaviour comes from AsuNavSectionFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNavSectionFactory extends AsuNavSectionFactoryBase {
	
	public AsuNavSectionFactory(MetaFactory metaFactory) { 
		super(metaFactory);
	}

}
