/*
 * Concrete label type lookup object; all of its behaviour comes from LabelTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LabelTypeLookup extends LabelTypeLookupBase
{
    public LabelTypeLookup()
    {
    }
}
