package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the class that executes object queries for java class ArrayDataType
 */
public class ArrayDataTypeFactory extends ArrayDataTypeFactoryBase
{
    /**
     * This adds nothing; queries come from ArrayDataTypeFactoryBase.
     */
    public ArrayDataTypeFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
