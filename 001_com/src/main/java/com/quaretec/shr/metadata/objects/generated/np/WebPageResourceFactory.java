package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory object used for db table: web_page_resource
 */
public class WebPageResourceFactory extends WebPageResourceFactoryBase
{
	/**
	 *
	 * @param mf the model factory that this object belongs to
	 */
	public WebPageResourceFactory(MetaFactory mf)
	{
		// Only forwards mf; table metadata and queries live in WebPageResourceFactoryBase.
		super(mf);
	}
}
