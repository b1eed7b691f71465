/*
 * Names `getCastBioClassId` as the reflective getter for the generic base. `getCastBioClass`
 * returns the class resolved at construction, or null.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.MetadataObject;

public class CastBioClassCustomImpl extends GenericBioClassCustomImpl
{
  protected final static String METHOD_NAME = "getCastBioClassId";

  protected String getMethodName()
  {
    return METHOD_NAME;
  }
  
  public CastBioClassCustomImpl(MetadataObject mol) 
  {
    super(mol);
  }

  public BioClassIfc getCastBioClass()
  {
    return _bioClass;
  }

}
