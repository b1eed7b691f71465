/*
 * Base implementation for MiObjectParam metadata objects that joins three contracts over
 * MetadataObjectStub: MiObjectParamIfc, MiObjectParamCustom and Propertied. Each getter, each
 * property read and write method, and getRelatedDataFields throws a MetadataException that names
 * the method. A call therefore fails unless a concrete subclass overrides that method.
 * getObjectTypeID alone returns normally, with MI_OBJECT_PARAM. No fields are declared here, so
 * any state lives behind the impl handed to MetadataObjectStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.customshared.mi.MiObjectParamCustom;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class MiObjectParamSuperStub extends MetadataObjectStub implements MiObjectParamIfc, MiObjectParamCustom, Propertied {
   
   /**
    * Passes impl straight to MetadataObjectStub and sets up nothing else.
    */
   public MiObjectParamSuperStub(MetadataObjectImpl impl) {
      super(impl);
   }

   public AppModuleIfc getAppModule() throws MetadataException  {
      throw new MetadataException("Metadata method getAppModule not supported in this version");
   }
   public String getAttributeName() throws MetadataException  {
      throw new MetadataException("Metadata method getAttributeName not supported in this version");
   }
   public String getFactoryClassname() throws MetadataException  {
      throw new MetadataException("Metadata method getFactoryClassname not supported in this version");
   }
   public Integer getIsPrimitive() throws MetadataException  {
      throw new MetadataException("Metadata method getIsPrimitive not supported in this version");
   }
   public String getMappedField() throws MetadataException  {
      throw new MetadataException("Metadata method getMappedField not supported in this version");
   }
   public String getMiAttributeType() throws MetadataException  {
      throw new MetadataException("Metadata method getMiAttributeType not supported in this version");
   }
   public MiMethodParamIfc getMiMethodParam() throws MetadataException  {
      throw new MetadataException("Metadata method getMiMethodParam not supported in this version");
   }
   public List getMiObjectParamByParentMiObjectParamId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamByParentMiObjectParamId not supported in this version");
   }
   public GUID getMiObjectParamId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamId not supported in this version");
   }
   public List getMiObjectParamMapByMiObjectParamId() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectParamMapByMiObjectParamId not supported in this version");
   }
   public String getMiObjectType() throws MetadataException  {
      throw new MetadataException("Metadata method getMiObjectType not supported in this version");
   }
   public MiObjectParamIfc getParentMiObjectParam() throws MetadataException  {
      throw new MetadataException("Metadata method getParentMiObjectParam not supported in this version");
   }
   public GUID getDataFieldId() throws MetadataException  {
      throw new MetadataException("Metadata method getDataFieldId not supported in this version");
   }
   /**
    * Takes a factory and an object id, but ignores both and throws at once. The arguments are
    * never checked, so a null factory or null id gives the same MetadataException as any other
    * input.
    */
   public Vector getRelatedDataFields(MiObjectParamFactoryIfc factory, GUID objectId) throws MetadataException  {
      throw new MetadataException("Metadata method getRelatedDataFields not supported in this version");
   }
   /**
    * Fails like the reads: nothing is stored. A later getProperty cannot see a value set here
    * unless a subclass overrides both methods.
    */
   public void setProperty(String key, Object propertyValue) throws MetadataException  {
      throw new MetadataException("Metadata method setProperty not supported in this version");
   }
   public String getName() throws MetadataException  {
      throw new MetadataException("Metadata method getName not supported in this version");
   }
   /**
    * Fails for every key, null included, before the key is looked at.
    */
   public Object getProperty(String key) throws MetadataException  {
      throw new MetadataException("Metadata method getProperty not supported in this version");
   }
   public HashMap getProperties() throws MetadataException  {
      throw new MetadataException("Metadata method getProperties not supported in this version");
   }
   /**
    * getID is separate from getMiObjectParamId above. Both throw here, and a subclass that
    * overrides one does not make the other answer.
    */
   public GUID getID() throws MetadataException  {
      throw new MetadataException("Metadata method getID not supported in this version");
   }
   /**
    * Both iterator methods throw instead of returning an empty Iterator, so a caller cannot tell
    * no properties apart from unsupported by iterating.
    */
   public Iterator iterateDefinedProperties() throws MetadataException  {
      throw new MetadataException("Metadata method iterateDefinedProperties not supported in this version");
   }
   public Iterator iterateAllProperties() throws MetadataException  {
      throw new MetadataException("Metadata method iterateAllProperties not supported in this version");
   }
   /**
    * Fails for every key, as getProperty does, rather than returning null for an unknown one.
    */
   public Parameterized getParameterInfo(String key) throws MetadataException  {
      throw new MetadataException("Metadata method getParameterInfo not supported in this version");
   }
   public HashMap getAllProperties() throws MetadataException  {
      throw new MetadataException("Metadata method getAllProperties not supported in this version");
   }
   /**
    * The only method that returns normally; it gives MI_OBJECT_PARAM whatever impl was passed in.
    */
   public MetadataObjectType getObjectTypeID() {
      return MetadataObjectType.MI_OBJECT_PARAM;
   }
}
