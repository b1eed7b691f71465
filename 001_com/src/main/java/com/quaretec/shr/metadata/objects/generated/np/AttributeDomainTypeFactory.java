package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory; all table behavior is inherited from AttributeDomainTypeFactoryBase.
 */
public class AttributeDomainTypeFactory extends AttributeDomainTypeFactoryBase
{

	/**
	 * The only constructor.
	 * @param metaFactory a pointer to the meta factory instance.  This is used in initializing the
	 * BaseFactory object.
	 */
	public AttributeDomainTypeFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
