/*
 * Read-only contract for a lookup record holding a method parameter type, a default factory name
 * and its owning app module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

public interface MiDefaultFactoryLookupIfc extends MetadataObject {
	public String getMiMethodParamType();
	public String getMiDefaultFactoryName();
	public AppModuleIfc getAppModule();
}
