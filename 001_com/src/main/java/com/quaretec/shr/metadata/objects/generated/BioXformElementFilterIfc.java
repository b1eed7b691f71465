/*
 * Read-only contract for an element-filter record. It exposes its own GUID, its
 * BioXformPathElement and AppModule, and a bio attribute as both a GUID and a BioAttributeIfc. It
 * also exposes an attribute value string and lookup data made of a domain name with an integer
 * code and a string code.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.util.GUID;

public interface BioXformElementFilterIfc extends MetadataObject, BioAttributeCustom
{
  public abstract AppModuleIfc getAppModule();

  public abstract GUID getBioAttributeId();

  public abstract String getBioAttributeValue();

  public abstract GUID getBioXformElementFilterId();

  public abstract BioXformPathElementIfc getBioXformPathElement();

  public abstract String getLookupAttrDomainName();

  public abstract Integer getLookupCodeInt();

  public abstract String getLookupCodeString();

  public abstract BioAttributeIfc getBioAttribute();
}
