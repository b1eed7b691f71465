/*
 * Concrete acp_step factory; the meta factory passes straight to AcpStepFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpStepFactory extends AcpStepFactoryBase
{

	public AcpStepFactory(MetaFactory metaXXX)
	{
		super(metaXXX);
	}

}
