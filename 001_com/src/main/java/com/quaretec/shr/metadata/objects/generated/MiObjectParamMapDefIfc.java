/*
 * Read-only contract for one object-parameter map definition: its id, list order, data record-set
 * id, relationship id, linked MiObjectParamMap and owning app module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

public interface MiObjectParamMapDefIfc extends MetadataObject {
	public GUID getMiObjectParamMapDefId();
	public Integer getListOrder();
	public GUID getDataRecordsetId();
	public GUID getRelationshipId();
	public MiObjectParamMapIfc getMiObjectParamMap();
	public AppModuleIfc getAppModule();
}
