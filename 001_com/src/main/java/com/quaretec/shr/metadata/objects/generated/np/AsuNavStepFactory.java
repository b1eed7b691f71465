/*
 * Concrete asu_nav_step factory; its lookups and table metadata come from AsuNavStepFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNavStepFactory extends AsuNavStepFactoryBase {

	public AsuNavStepFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
