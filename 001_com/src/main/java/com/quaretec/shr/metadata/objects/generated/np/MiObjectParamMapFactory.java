/*
 * Concrete mi_object_param_map factory; only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MiObjectParamMapFactory extends MiObjectParamMapFactoryBase
{
    public MiObjectParamMapFactory(MetaFactory metaFact)
    {
        super(metaFact);
    }
}
