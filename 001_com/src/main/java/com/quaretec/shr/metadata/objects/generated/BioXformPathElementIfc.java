/*
 * Read-only contract for a path-element record: its GUID, list order and AppModule, plus its
 * BioXformPath and BioXformMap. It offers a bio attribute and a cast bio class, each as GUID and
 * resolved object, and collection settings (element index, element key GUID, filter string, sort
 * criteria). It also carries an expression GUID, a lookup domain name, a masked-attribute Integer
 * and a list of element filters.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.CastBioClassCustom;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface BioXformPathElementIfc extends MetadataObject, CastBioClassCustom, BioAttributeCustom
{
  public abstract AppModuleIfc getAppModule();

  public abstract GUID getBioAttributeId();

  /**
   * Raw List; callers cast each element.
   */
  public abstract List getBioXformElementFilterByBioXformPathElementId();

  public abstract BioXformMapIfc getBioXformMap();

  public abstract BioXformPathIfc getBioXformPath();

  public abstract GUID getBioXformPathElementId();

  public abstract GUID getCastBioClassId();

  public abstract Integer getCollElementIndex();

  public abstract GUID getCollElementKeyId();

  public abstract String getCollFilterString();

  public abstract String getCollSortCriteria();

  public abstract GUID getIbrExpressionId();

  public abstract Integer getListOrder();

  public abstract String getLookupAttrDomainName();

  public abstract Integer getMaskedAttributes();

  /**
   * Typed counterparts of getCastBioClassId and getBioAttributeId.
   */
  public abstract BioClassIfc getCastBioClass();

  public abstract BioAttributeIfc getBioAttribute();
}
