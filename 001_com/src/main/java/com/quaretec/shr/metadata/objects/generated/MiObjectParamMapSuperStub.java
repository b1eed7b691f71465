/*
 * Base implementation of MiObjectParamMapIfc over MetadataObjectStub. Each of the seven interface
 * getters throws a MetadataException that names the method, so real values come only from getters
 * a concrete subclass overrides. getObjectTypeID alone returns normally, with the fixed
 * MI_OBJECT_PARAM_MAP type.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class MiObjectParamMapSuperStub extends MetadataObjectStub implements MiObjectParamMapIfc {
   
   public MiObjectParamMapSuperStub(MetadataObjectImpl impl) {
      super(impl);
   }

   /**
    * MiObjectParamMapIfc declares these getters without a throws clause, so the MetadataException
    * thrown here must be unchecked. Callers are not forced to catch it, and it propagates upward
    * unless something handles it.
    */
   public AppModuleIfc getAppModule() throws MetadataException  {
      throw new MetadataException("Metadata method getAppModule not supported in this version");
   }
   public GUID getDataFieldId() throws MetadataException  {
      throw new MetadataException("Metadata method getDataFieldId not supported in this version");
   }
   public MiObjectParamIfc getMiObjectParam() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParam not supported in this version");
   }
   public List getMiObjectParamMapDefByMiObjectParamMapId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMapDefByMiObjectParamMapId not supported in this version");
   }
   public GUID getMiObjectParamMapId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMapId not supported in this version");
   }
   public String getMiObjectParamMapName() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMapName not supported in this version");
   }
   public List getMiOutputDefaultDefByMiObjectParamMapId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiOutputDefaultDefByMiObjectParamMapId not supported in this version");
   }
   /**
    * Never throws, so the object's type is known even though every getter above fails.
    */
   public MetadataObjectType getObjectTypeID() {
      return MetadataObjectType.MI_OBJECT_PARAM_MAP;
   }
}
