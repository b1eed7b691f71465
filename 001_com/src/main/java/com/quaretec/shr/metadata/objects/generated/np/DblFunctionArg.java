/*
 * Concrete DblFunctionArg type; all behaviour comes from DblFunctionArgBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblFunctionArg extends DblFunctionArgBase
{
    
}
