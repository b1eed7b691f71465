/*
 * Concrete factory for AcpNextStep; it forwards the MetaFactory to AcpNextStepFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpNextStepFactory extends AcpNextStepFactoryBase {
    public AcpNextStepFactory(MetaFactory metafactory) {
        super(metafactory);
    }

}
