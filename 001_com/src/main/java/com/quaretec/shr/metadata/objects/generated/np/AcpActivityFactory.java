/*
 * Concrete acp_activity factory that only passes its MetaFactory on to AcpActivityFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpActivityFactory extends AcpActivityFactoryBase {
	public AcpActivityFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
