/*
 * Read-only contract for an attribute-type lookup record: the type string and its owning app
 * module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

public interface MiAttributeTypeLookupIfc extends MetadataObject {
	public String getMiAttributeType();
	public AppModuleIfc getAppModule();
}
