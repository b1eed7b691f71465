package com.quaretec.shr.metadata.objects.generated.np;

/**
 * <code>AsuFunctionCallRetval</code> is a meta object class for the com.quaretec.shr.metadata.AsuFunctionCallRetval meta class.
 * 
 * Refer to the meta model documentation for full details.
 */
public class AsuFunctionCallRetval extends AsuFunctionCallRetvalBase
{
}
