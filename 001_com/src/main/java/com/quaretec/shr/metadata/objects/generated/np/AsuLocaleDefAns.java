package com.quaretec.shr.metadata.objects.generated.np;

/**
 * <code>AsuLocaleDefAns</code> is a meta object class for the com.quaretec.shr.metadata.AsuLocaleDefAns meta class.
 * 
 * Refer to the meta model documentation for full details.
 */
public class AsuLocaleDefAns extends AsuLocaleDefAnsBase
{
}
