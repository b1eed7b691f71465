package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object model class for asu_nav_step_destination. Custom methods belong here.
 */
public class AsuNavStepDestination extends AsuNavStepDestinationBase  {
	// use this class for custom methods
}
