/*
 * Adds nothing to ApplicationFeatureBase; AppApplicationBase returns arrays of it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ApplicationFeature extends ApplicationFeatureBase
{
	

	
}
