/*
 * Declares no members of its own, so every behavior comes from BaseDataTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BaseDataTypeLookup extends BaseDataTypeLookupBase
{

}
