/*
 * Read-only contract for a transform-map record: its GUID, name and AppModule, plus source and
 * target bio classes and a link bio attribute, each offered as a GUID and as a resolved object. It
 * also carries source and target key GUIDs, a link role GUID, several masked-attribute Integers
 * and a return attribute type string. It holds lists of attribute maps and path elements and one
 * import map.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustom;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface BioXformMapIfc extends MetadataObject, TargetBioClassCustom, SourceBioClassCustom, LinkBioAttributeCustom
{
  public abstract AppModuleIfc getAppModule();

  /**
   * Raw Lists, so callers cast each element; the same holds for the path-element list below.
   */
  public abstract List getBioXformAttrMapByBioXformMapId();

  public abstract GUID getBioXformMapId();

  public abstract String getBioXformMapName();

  public abstract List getBioXformPathElementByBioXformMapId();

  public abstract ImportMapIfc getImportMapByBioXformMapId();

  public abstract GUID getLinkBioAttributeId();

  public abstract Integer getLinkMaskedAttr();

  public abstract GUID getLinkRoleId();

  public abstract Integer getMaskedAttributes();

  public abstract String getReturnBioAttributeType();

  public abstract GUID getSourceBioClassId();

  public abstract GUID getSrcBioKeyId();

  public abstract GUID getTargetBioClassId();

  public abstract GUID getTrgBioKeyId();

  public abstract Integer getXformDirectionMaskedAttr();

  public abstract Integer getXformTypeMaskedAttr();

  /**
   * These pair with getTargetBioClassId, getSourceBioClassId and getLinkBioAttributeId, giving
   * each of those references as a typed object rather than a GUID.
   */
  public abstract BioClassIfc getTargetBioClass();

  public abstract BioClassIfc getSourceBioClass();

  public abstract BioAttributeIfc getLinkBioAttribute();
}
