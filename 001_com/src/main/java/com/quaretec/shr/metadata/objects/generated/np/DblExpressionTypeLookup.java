/*
 * Concrete DblExpressionTypeLookup type; all behaviour comes from DblExpressionTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblExpressionTypeLookup extends DblExpressionTypeLookupBase
{
  
}
