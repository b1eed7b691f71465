package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete row type; its behaviour is inherited from MiObjectParamMapBase.
 */
public class MiObjectParamMap extends MiObjectParamMapBase
{
    // Here come your own customizations
}
