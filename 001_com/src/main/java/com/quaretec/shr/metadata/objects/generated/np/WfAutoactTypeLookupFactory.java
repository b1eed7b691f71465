package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory object used for db table: wf_autoact_type_lookup
 */
public class WfAutoactTypeLookupFactory extends WfAutoactTypeLookupFactoryBase
{
	/**
	 *
	 * @param mf the model factory that this object belongs to
	 */
	public WfAutoactTypeLookupFactory(MetaFactory mf)
	{
		// Only forwards mf; table metadata and queries live in WfAutoactTypeLookupFactoryBase.
		super(mf);
	}
}
