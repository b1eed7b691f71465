/*
 * Concrete factory for vertex rows; all lookup logic is inherited.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpNextStepVertexFactory extends AcpNextStepVertexFactoryBase{

 	public AcpNextStepVertexFactory(MetaFactory factory) {
			super(factory);
		}

}
