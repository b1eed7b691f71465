/*
 * Concrete factory for VoAttributeDetail objects; its constructor only forwards the MetaFactory to
 * VoAttributeDetailFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VoAttributeDetailFactory extends VoAttributeDetailFactoryBase
{

    public VoAttributeDetailFactory(MetaFactory metaFactory)
    {
    
        super(metaFactory);
    }

}
