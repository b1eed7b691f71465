package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory class to get meta-data associated with this value object.
 */
public class ObjectTypeLabelTypeFactory extends ObjectTypeLabelTypeFactoryBase
{

    /**
     * Passes metaFactory unchanged to the base factory constructor.
     */
    public ObjectTypeLabelTypeFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
  
}
