package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete row type; its behaviour is inherited from MiObjectParamMapDefBase.
 */
public class MiObjectParamMapDef extends MiObjectParamMapDefBase
{
    // Here come your own customizations
}
