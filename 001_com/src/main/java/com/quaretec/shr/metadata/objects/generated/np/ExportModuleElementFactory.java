package com.quaretec.shr.metadata.objects.generated.np;

/**  @generated */
public class ExportModuleElementFactory extends ExportModuleElementFactoryBase
{
    public ExportModuleElementFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
