/*
 * Names `getBioTypeId` as the reflective getter for the generic base. `getBioType` returns the
 * resolved `BioClassIfc`, or null.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.MetadataObject;

public class BioTypeCustomImpl extends GenericBioClassCustomImpl
{
  protected final static String METHOD_NAME = "getBioTypeId";

  protected String getMethodName()
  {
    return METHOD_NAME;
  }
  
  public BioTypeCustomImpl(MetadataObject mol) 
  {
    super(mol);
  }

  public BioClassIfc getBioType()
  {
    return _bioClass;
  }

}
