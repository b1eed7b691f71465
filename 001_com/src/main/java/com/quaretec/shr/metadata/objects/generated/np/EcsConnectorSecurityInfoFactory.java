/*
 * Passes the MetaFactory straight to EcsConnectorSecurityInfoFactoryBase and adds nothing else.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EcsConnectorSecurityInfoFactory extends EcsConnectorSecurityInfoFactoryBase {

	public EcsConnectorSecurityInfoFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
}
