/*
 * Factory for path-mapped attribute definitions; it only hands metaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PathMappedAttributeDefFactory extends PathMappedAttributeDefFactoryBase {

	public PathMappedAttributeDefFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
