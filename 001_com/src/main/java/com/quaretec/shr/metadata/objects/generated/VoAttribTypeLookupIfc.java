package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public interface VoAttribTypeLookupIfc extends MetadataObject {//GEN-BEGIN
  /**
   * This gets the 'app_module' property.
   */
  public AppModuleIfc
      getAppModule
      ();
  /**
   * This gets the 'vo_attrib_type' property.
   */
  public String
      getVoAttribType
      ();

}  //GEN-END
