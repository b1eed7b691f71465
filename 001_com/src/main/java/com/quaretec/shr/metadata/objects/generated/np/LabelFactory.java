/*
 * Concrete label factory; it only passes the MetaFactory to LabelFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LabelFactory extends LabelFactoryBase
{
    public LabelFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
