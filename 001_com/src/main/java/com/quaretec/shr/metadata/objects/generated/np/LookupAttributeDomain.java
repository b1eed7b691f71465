package com.quaretec.shr.metadata.objects.generated.np;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupAttributeDomain extends LookupAttributeDomainBase
{
}
