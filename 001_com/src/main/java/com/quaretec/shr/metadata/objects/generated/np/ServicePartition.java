package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated metadata object for table <b>service_partition</b>
 */
public class ServicePartition
	extends ServicePartitionBase
{
   
}
