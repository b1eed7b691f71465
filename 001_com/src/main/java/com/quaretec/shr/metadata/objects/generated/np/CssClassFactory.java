/*
 * Concrete factory for css_class; all behaviour comes from CssClassFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CssClassFactory extends CssClassFactoryBase {

	public CssClassFactory( MetaFactory metaFactory ) {
		super( metaFactory );
	}
}
