package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory implementation for InstalledLocale meta objects.
 */
public class InstalledLocaleFactory extends InstalledLocaleFactoryBase
{


    /**
     * This factory is used to create InstalledLocale meta objects.
     */
    public InstalledLocaleFactory( MetaFactory factory )
    {
        // Passes the shared MetaFactory up; nothing else is added.
        super(factory);
    }


}
