/*
 * Passes the MetaFactory straight to EcsConnectorTypeLookupFactoryBase and adds nothing else.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EcsConnectorTypeLookupFactory extends EcsConnectorTypeLookupFactoryBase {

	public EcsConnectorTypeLookupFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
}
