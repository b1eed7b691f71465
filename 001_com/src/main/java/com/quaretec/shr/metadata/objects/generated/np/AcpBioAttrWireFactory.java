/*
 * Concrete wire factory; all lookups are inherited from AcpBioAttrWireFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioAttrWireFactory extends AcpBioAttrWireFactoryBase {

	public AcpBioAttrWireFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
