/*
 * Names `getPouringBioTypeId` as the reflective getter for the generic base. `getPouringBioType`
 * returns the class resolved at construction, or null.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.framework.MetadataObject;

public class PouringBioTypeCustomImpl extends GenericBioClassCustomImpl
{
  protected final static String METHOD_NAME = "getPouringBioTypeId";

  protected String getMethodName()
  {
    return METHOD_NAME;
  }
  
  public PouringBioTypeCustomImpl(MetadataObject mol) 
  {
    super(mol);
  }

  public BioClassIfc getPouringBioType()
  {
    return _bioClass;
  }

}
