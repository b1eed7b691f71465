/*
 * Concrete nugget factory that passes the meta factory to AcpNuggetFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpNuggetFactory extends AcpNuggetFactoryBase{

 	public AcpNuggetFactory(MetaFactory factory) {
			super(factory);
		}

}
