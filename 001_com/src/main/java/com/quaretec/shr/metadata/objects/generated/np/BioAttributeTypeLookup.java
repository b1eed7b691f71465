/*
 * Adds no members; all behavior comes from BioAttributeTypeLookupBase, which it extends unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttributeTypeLookup
    extends BioAttributeTypeLookupBase
{
}
