/*
 * Concrete factory for mi_output_default_def rows; all behaviour comes from
 * MiOutputDefaultDefFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MiOutputDefaultDefFactory
        extends MiOutputDefaultDefFactoryBase
{
    public MiOutputDefaultDefFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
