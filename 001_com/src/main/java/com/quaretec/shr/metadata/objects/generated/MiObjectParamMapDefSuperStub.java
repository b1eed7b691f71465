/*
 * Gives MiObjectParamMapDef objects a base class on top of MetadataObjectStub. In it, every data
 * getter fails with a MetadataException that names the method, so only getters that a concrete
 * subclass overrides can return values. getObjectTypeID is the one method that answers, returning
 * the fixed MI_OBJECT_PARAM_MAP_DEF type.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

public abstract class MiObjectParamMapDefSuperStub extends MetadataObjectStub implements MiObjectParamMapDefIfc {
   
   /**
    * Hands the backing impl to MetadataObjectStub unchanged; this class declares no state of its
    * own.
    */
   public MiObjectParamMapDefSuperStub(MetadataObjectImpl impl) {
      super(impl);
   }

   public AppModuleIfc getAppModule() throws MetadataException  {
      throw new MetadataException("Metadata method getAppModule not supported in this version");
   }
   public GUID getDataRecordsetId() throws MetadataException  {
      throw new MetadataException("Metadata method getDataRecordsetId not supported in this version");
   }
   public Integer getListOrder() throws MetadataException  {
      throw new MetadataException("Metadata method getListOrder not supported in this version");
   }
   public MiObjectParamMapIfc getMiObjectParamMap() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMap not supported in this version");
   }
   public GUID getMiObjectParamMapDefId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMapDefId not supported in this version");
   }
   public GUID getRelationshipId() throws MetadataException  {
      throw new MetadataException("Metadata method getRelationshipId not supported in this version");
   }
   /**
    * Answers without throwing, so callers can still learn the object's type while every getter
    * above is unsupported.
    */
   public MetadataObjectType getObjectTypeID() {
      return MetadataObjectType.MI_OBJECT_PARAM_MAP_DEF;
   }
}
