/*
 * Read-only contract for an attribute-map record: its own GUID and list order, an Integer of
 * masked attributes, its BioXformMap and AppModule, a source and a target BioXformPath, and a List
 * of paths.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface BioXformAttrMapIfc extends MetadataObject
{
  public abstract AppModuleIfc getAppModule();

  public abstract GUID getBioXformAttrMapId();

  public abstract BioXformMapIfc getBioXformMap();

  public abstract List getBioXformPathByBioXformAttrMapId();

  public abstract Integer getListOrder();

  public abstract Integer getMaskedAttributes();

  public abstract BioXformPathIfc getSourceBioXformPath();

  public abstract BioXformPathIfc getTargetBioXformPath();
}
