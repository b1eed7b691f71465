package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated metadata object for table <b>service_type_lookup</b>
 */
public class ServiceTypeLookup
	extends ServiceTypeLookupBase
{
   
}
