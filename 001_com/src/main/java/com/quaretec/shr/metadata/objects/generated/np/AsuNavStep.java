package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object model class for asu_nav_step. Custom methods belong here.
 */
public class AsuNavStep extends AsuNavStepBase  {
	// use this class for custom methods
}
