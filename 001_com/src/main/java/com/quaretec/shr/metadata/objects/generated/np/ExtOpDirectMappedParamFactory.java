package com.quaretec.shr.metadata.objects.generated.np;

/**  @generated */
public class ExtOpDirectMappedParamFactory extends ExtOpDirectMappedParamFactoryBase
{
    public ExtOpDirectMappedParamFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
