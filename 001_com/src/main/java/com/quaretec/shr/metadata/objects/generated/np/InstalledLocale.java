package com.quaretec.shr.metadata.objects.generated.np;

/**
 * The actual implementation of the InstalledLocale
 * class.
 */
public class InstalledLocale extends InstalledLocaleBase
{
}
