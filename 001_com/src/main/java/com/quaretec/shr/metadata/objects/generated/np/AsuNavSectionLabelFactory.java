/*
 * Concrete factory for asu_nav_section_label; it inherits everything from
 * AsuNavSectionLabelFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNavSectionLabelFactory extends AsuNavSectionLabelFactoryBase {
	
	public AsuNavSectionLabelFactory(MetaFactory metaFactory) { 
		super(metaFactory);
	}

}
