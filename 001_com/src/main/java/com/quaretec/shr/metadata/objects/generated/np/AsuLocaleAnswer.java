package com.quaretec.shr.metadata.objects.generated.np;

/**
 * <code>AsuLocaleAnswer</code> is a meta object class for the com.quaretec.shr.metadata.AsuLocaleAnswer meta class.
 * 
 * Refer to the meta model documentation for full details.
 */
public class AsuLocaleAnswer extends AsuLocaleAnswerBase
{
}
