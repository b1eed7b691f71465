/*
 * Base implementation of MiOutputDefaultDefIfc over MetadataObjectStub. Each of the thirteen
 * interface methods throws a MetadataException naming itself, so a call works only where a
 * concrete subclass overrides it. getObjectTypeID is the single method that returns normally, with
 * MI_OUTPUT_DEFAULT_DEF. No fields are declared here.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

public abstract class MiOutputDefaultDefSuperStub extends MetadataObjectStub implements MiOutputDefaultDefIfc, Propertied {
   
   public MiOutputDefaultDefSuperStub(MetadataObjectImpl impl) {
      super(impl);
   }

   /**
    * The interface declares no throws clause, so MetadataException must be unchecked; it reaches
    * the caller without any catch being required.
    */
   public AppModuleIfc getAppModule() throws MetadataException  {
      throw new MetadataException("Metadata method getAppModule not supported in this version");
   }
   public MiMethodIfc getMiMethod() throws MetadataException  {
      throw new MetadataException("Metadata method getMiMethod not supported in this version");
   }
   public MiObjectParamMapIfc getMiObjectParamMap() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMap not supported in this version");
   }
   public GUID getMiOutputDefaultDefId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiOutputDefaultDefId not supported in this version");
   }
   /**
    * Records nothing, so a following getProperty call has nothing to read and also throws.
    */
   public void setProperty(String key, Object propertyValue) throws MetadataException  {
      throw new MetadataException("Metadata method setProperty not supported in this version");
   }
   public String getName() throws MetadataException  {
      throw new MetadataException("Metadata method getName not supported in this version");
   }
   public Object getProperty(String key) throws MetadataException  {
      throw new MetadataException("Metadata method getProperty not supported in this version");
   }
   public HashMap getProperties() throws MetadataException  {
      throw new MetadataException("Metadata method getProperties not supported in this version");
   }
   public GUID getID() throws MetadataException  {
      throw new MetadataException("Metadata method getID not supported in this version");
   }
   /**
    * Throws rather than returning an empty Iterator, so callers cannot treat an unsupported object
    * as one with no properties.
    */
   public Iterator iterateDefinedProperties() throws MetadataException  {
      throw new MetadataException("Metadata method iterateDefinedProperties not supported in this version");
   }
   public Iterator iterateAllProperties() throws MetadataException  {
      throw new MetadataException("Metadata method iterateAllProperties not supported in this version");
   }
   /**
    * Fails for any key, null included, before the key is examined.
    */
   public Parameterized getParameterInfo(String key) throws MetadataException  {
      throw new MetadataException("Metadata method getParameterInfo not supported in this version");
   }
   public HashMap getAllProperties() throws MetadataException  {
      throw new MetadataException("Metadata method getAllProperties not supported in this version");
   }
   /**
    * Never throws, so the type can be read even though every other method fails.
    */
   public MetadataObjectType getObjectTypeID() {
      return MetadataObjectType.MI_OUTPUT_DEFAULT_DEF;
   }
}
