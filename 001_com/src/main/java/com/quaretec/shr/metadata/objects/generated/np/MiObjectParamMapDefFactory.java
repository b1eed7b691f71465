/*
 * Concrete mi_object_param_map_def factory; only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MiObjectParamMapDefFactory extends MiObjectParamMapDefFactoryBase
{
    public MiObjectParamMapDefFactory(MetaFactory metaFact)
    {
        super(metaFact);
    }
}
