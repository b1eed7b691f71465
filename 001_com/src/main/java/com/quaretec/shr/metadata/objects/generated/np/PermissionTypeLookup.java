package com.quaretec.shr.metadata.objects.generated.np;

/** 
* A lookup of supported permission types
**/
public class PermissionTypeLookup extends PermissionTypeLookupBase
{
}
