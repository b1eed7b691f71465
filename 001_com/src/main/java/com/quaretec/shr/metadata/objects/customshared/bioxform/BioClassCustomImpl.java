/*
 * Names `getBioClassId` as the getter that the generic base calls by reflection at construction.
 * `getBioClass` returns the resolved class, or null.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.MetadataObject;

public class BioClassCustomImpl extends GenericBioClassCustomImpl
{
  protected final static String METHOD_NAME = "getBioClassId";

  protected String getMethodName()
  {
    return METHOD_NAME;
  }
  
  public BioClassCustomImpl(MetadataObject mol) 
  {
    super(mol);
  }

  public BioClassIfc getBioClass()
  {
    return _bioClass;
  }

}
