package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory implementation for InterfaceAttribute meta objects.
 */
public class InterfaceAttributeFactory extends InterfaceAttributeFactoryBase
{


    /**
     * This factory is used to create InterfaceAttribute meta objects.
     */
    public InterfaceAttributeFactory( MetaFactory factory )
    {
        // Hands the shared MetaFactory to the base class; no further setup happens here.
        super(factory);
    }


}
