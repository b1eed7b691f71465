package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

/**
 * This class has been generated from the Metadata Server and should not be edited.
 */
public interface VoTypeLookupIfc extends MetadataObject {//GEN-BEGIN
  /**
   * This gets the 'app_module' property.
   */
  public AppModuleIfc
      getAppModule
      ();
  /**
   * This gets the 'vo_type' property.
   */
  public String
      getVoType
      ();

}  //GEN-END
