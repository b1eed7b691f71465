/*
 * Base implementation of ObjectTypeIfc over MetadataObjectStub. Each of the thirteen interface
 * getters throws a MetadataException naming the method, so only getters a concrete subclass
 * overrides can return values. getObjectTypeID is the one method that returns normally, with the
 * fixed OBJECT_TYPE constant. No fields are declared here.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class ObjectTypeSuperStub extends MetadataObjectStub implements ObjectTypeIfc {
   
   /**
    * Passes impl to MetadataObjectStub and sets up nothing else.
    */
   public ObjectTypeSuperStub(MetadataObjectImpl impl) {
      super(impl);
   }

   /**
    * ObjectTypeIfc declares this getter with no throws clause, so MetadataException must be
    * unchecked and reaches callers without a required catch.
    */
   public AppModuleIfc getAppModule() throws MetadataException  {
      throw new MetadataException("Metadata method getAppModule not supported in this version");
   }
   public String getDefaultLabelColName() throws MetadataException  {
      throw new MetadataException("Metadata method getDefaultLabelColName not supported in this version");
   }
   /**
    * Throws instead of returning null or zero, so a caller cannot read a missing mask as no masked
    * attributes.
    */
   public Integer getMaskedAttributes() throws MetadataException  {
      throw new MetadataException("Metadata method getMaskedAttributes not supported in this version");
   }
   public List getObjectTypeByParentObjectTypeId() throws MetadataException  {
      throw new MetadataException("Metadata method getObjectTypeByParentObjectTypeId not supported in this version");
   }
   public GUID getObjectTypeId() throws MetadataException  {
      throw new MetadataException("Metadata method getObjectTypeId not supported in this version");
   }
   public String getObjectTypeName() throws MetadataException  {
      throw new MetadataException("Metadata method getObjectTypeName not supported in this version");
   }
   public List getParameterByObjectTypeId() throws MetadataException  {
      throw new MetadataException("Metadata method getParameterByObjectTypeId not supported in this version");
   }
   public List getParameterBySubObjectTypeId() throws MetadataException  {
      throw new MetadataException("Metadata method getParameterBySubObjectTypeId not supported in this version");
   }
   /**
    * Throws rather than returning null, so walking up the parent chain on this base fails at the
    * first step, not at a root.
    */
   public ObjectTypeIfc getParentObjectType() throws MetadataException  {
      throw new MetadataException("Metadata method getParentObjectType not supported in this version");
   }
   public String getPrimaryKeyName() throws MetadataException  {
      throw new MetadataException("Metadata method getPrimaryKeyName not supported in this version");
   }
   public List getPropertyValueByObjectTypeId() throws MetadataException  {
      throw new MetadataException("Metadata method getPropertyValueByObjectTypeId not supported in this version");
   }
   public List getPropertyValueByObjectValueType() throws MetadataException  {
      throw new MetadataException("Metadata method getPropertyValueByObjectValueType not supported in this version");
   }
   public List getPropertyValueTypeByObjectTypeId() throws MetadataException  {
      throw new MetadataException("Metadata method getPropertyValueTypeByObjectTypeId not supported in this version");
   }
   /**
    * Unlike every getter above, this never throws, so the type can be read even when nothing else
    * can.
    */
   public MetadataObjectType getObjectTypeID() {
      return MetadataObjectType.OBJECT_TYPE;
   }
}
