/*
 * Concrete asu_nav_step_label factory, which hands its MetaFactory to AsuNavStepLabelFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNavStepLabelFactory extends AsuNavStepLabelFactoryBase {

	public AsuNavStepLabelFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
