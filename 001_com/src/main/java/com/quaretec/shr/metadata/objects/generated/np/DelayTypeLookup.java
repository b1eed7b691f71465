/*
 * Concrete delay type lookup row type; all behaviour comes from DelayTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DelayTypeLookup
    extends DelayTypeLookupBase
{
}
