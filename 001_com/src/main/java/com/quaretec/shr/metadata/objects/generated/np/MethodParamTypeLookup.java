/*
 * Concrete row type; all behaviour comes from MethodParamTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MethodParamTypeLookup extends MethodParamTypeLookupBase {
 
}
