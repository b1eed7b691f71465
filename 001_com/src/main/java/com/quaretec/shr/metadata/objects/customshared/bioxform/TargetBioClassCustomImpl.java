/*
 * Names `getTargetBioClassId` as the reflective getter for the generic base. `getTargetBioClass`
 * returns the class resolved at construction, or null.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.MetadataObject;

public class TargetBioClassCustomImpl extends GenericBioClassCustomImpl
{
  protected final static String METHOD_NAME = "getTargetBioClassId";

  protected String getMethodName()
  {
    return METHOD_NAME;
  }
  
  public TargetBioClassCustomImpl(MetadataObject mol) 
  {
    super(mol);
  }

  public BioClassIfc getTargetBioClass()
  {
    return _bioClass;
  }

}
