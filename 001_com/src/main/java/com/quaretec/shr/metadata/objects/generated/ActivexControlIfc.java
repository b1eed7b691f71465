/*
 * Read-only contract for an ActiveX control metadata object: its GUID, name, owning application
 * module, class ID, file name and version string.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

public interface ActivexControlIfc extends MetadataObject
{
    public  GUID   getActivexControlId ();
    public  String   getActivexName ();
    public  AppModuleIfc   getAppModule ();
    public  String   getClassId ();
    public  String   getFileName ();
    public  String   getVersionNo ();
}
