/*
 * Read-only contract for a parameter-type lookup record: the type string and its owning app
 * module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

public interface MiMethodParamTypeLookupIfc extends MetadataObject {
	public String getMiMethodParamType();
	public AppModuleIfc getAppModule();
}
