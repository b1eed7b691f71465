/*
 * Concrete object_feature row type; the lazy parent lookups and accessors live in
 * ObjectFeatureBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectFeature extends ObjectFeatureBase
{
	//** Public constructor
	public ObjectFeature() {}
}
