package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Use this class to customize MiMethodParamTypeLookup
 */
public class MiMethodParamTypeLookup extends MiMethodParamTypeLookupBase {

}
