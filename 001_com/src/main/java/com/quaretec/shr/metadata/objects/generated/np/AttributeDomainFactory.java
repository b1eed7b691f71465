package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory; all table behavior is inherited from AttributeDomainFactoryBase.
 */
public class AttributeDomainFactory extends AttributeDomainFactoryBase
{

	/**
	 * The only constructor.
	 * @param metaFactory a pointer to the meta factory instance.  This is used in initializing the
	 * BaseFactory object.
	 */
	public AttributeDomainFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
