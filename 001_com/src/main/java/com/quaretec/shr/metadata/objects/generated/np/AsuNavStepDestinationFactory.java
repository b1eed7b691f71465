/*
 * Concrete factory for asu_nav_step_destination rows; all of its behaviour comes from the base
 * class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNavStepDestinationFactory extends AsuNavStepDestinationFactoryBase {

	public AsuNavStepDestinationFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
