/*
 * Names `getSourceBioClassId` as the reflective getter for the generic base. `getSourceBioClass`
 * returns the class resolved at construction, or null.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.MetadataObject;

public class SourceBioClassCustomImpl extends GenericBioClassCustomImpl
{
  protected final static String METHOD_NAME = "getSourceBioClassId";

  protected String getMethodName()
  {
    return METHOD_NAME;
  }
  
  public SourceBioClassCustomImpl(MetadataObject mol) 
  {
    super(mol);
  }

  public BioClassIfc getSourceBioClass()
  {
    return _bioClass;
  }

}
