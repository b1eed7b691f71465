/*
 * Concrete factory for css_style; all behaviour comes from CssStyleFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CssStyleFactory extends CssStyleFactoryBase {

	public CssStyleFactory( MetaFactory metaFactory ) {
		super( metaFactory );
	}
}
