/*
 * Read-only contract for an interface metadata record: its GUID id, name, package and class name,
 * owning app module, and the attribute and value-object lists keyed by its id.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface InterfaceIfc extends MetadataObject {
	public GUID getInterfaceId();
	public String getInterfaceName();
	public String getPackageName();
	public AppModuleIfc getAppModule();
	public List getInterfaceAttributeByInterfaceId();
	public List getValueObjectInterfaceByInterfaceId();
	public String getClassName();
}
