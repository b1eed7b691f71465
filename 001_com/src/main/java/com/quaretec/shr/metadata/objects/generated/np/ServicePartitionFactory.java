package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated metadata object factory for table <b>service_partition</b>
 */
public class ServicePartitionFactory
	extends ServicePartitionFactoryBase
{
	/**
	 * Adds nothing to the generated base, which holds the whole table mapping.
	 */
	public ServicePartitionFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
   
}
