/*
 * Concrete binding factory; passes the MetaFactory to AcpBioAttributeBindingFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioAttributeBindingFactory extends AcpBioAttributeBindingFactoryBase {

	public AcpBioAttributeBindingFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
