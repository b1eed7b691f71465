/*
 * Read-only contract for a base value type: its owning module, GUID and name, plus two raw Lists
 * returned by the property value type getters.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface BaseValueTypeIfc extends MetadataObject
{
    public AppModuleIfc getAppModule ();
    public GUID getBaseValueTypeId ();
    public String getBaseValueTypeName ();
    public List getPropertyValueTypeByArrayElemBaseValueTypeId ();
    public List getPropertyValueTypeByBaseValueTypeId ();
}
