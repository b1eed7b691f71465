/*
 * Concrete factory that adds nothing and only passes its MetaFactory on to
 * AcpBioAttrTableRelFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioAttrTableRelFactory extends AcpBioAttrTableRelFactoryBase {
	public AcpBioAttrTableRelFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
