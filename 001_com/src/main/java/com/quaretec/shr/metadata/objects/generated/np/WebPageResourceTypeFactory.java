package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory object used for db table: web_page_resource_type
 */
public class WebPageResourceTypeFactory extends WebPageResourceTypeFactoryBase
{
	/**
	 *
	 * @param mf the model factory that this object belongs to
	 */
	public WebPageResourceTypeFactory(MetaFactory mf)
	{
		// Only forwards mf; table metadata and queries live in WebPageResourceTypeFactoryBase.
		super(mf);
	}
}
