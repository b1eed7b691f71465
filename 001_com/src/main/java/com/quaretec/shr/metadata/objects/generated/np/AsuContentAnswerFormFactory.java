/*
 * Concrete factory that only forwards the MetaFactory to AsuContentAnswerFormFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuContentAnswerFormFactory extends AsuContentAnswerFormFactoryBase
{
    public AsuContentAnswerFormFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
