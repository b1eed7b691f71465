package com.quaretec.shr.metadata.objects.generated.np;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupCategory extends LookupCategoryBase
{
}
