/*
 * Read-only contract for one method parameter: its id, owning method, name, type, argument
 * position and app module, plus the object-parameter list keyed by its id.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface MiMethodParamIfc extends MetadataObject {
	public GUID getMiMethodParamId();
	public MiMethodIfc getMiMethod();
	public String getMiMethodParamName();
	public String getMiMethodParamType();
	public Integer getArgPos();
	public AppModuleIfc getAppModule();
	public List getMiObjectParamByMiMethodParamId();
}
