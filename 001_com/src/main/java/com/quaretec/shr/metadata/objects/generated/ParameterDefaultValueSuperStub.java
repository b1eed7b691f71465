/*
 * Base implementation of ParameterDefaultValueIfc over MetadataObjectStub. Each of the four
 * getters throws a MetadataException naming itself, so only getters a subclass overrides return
 * values. getObjectTypeID alone returns normally, with PARAMETER_DEFAULT_VALUE.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

public abstract class ParameterDefaultValueSuperStub extends MetadataObjectStub implements ParameterDefaultValueIfc {
   
   public ParameterDefaultValueSuperStub(MetadataObjectImpl impl) {
      super(impl);
   }

   /**
    * ParameterDefaultValueIfc puts no throws clause on this getter, so MetadataException must be
    * unchecked.
    */
   public AppModuleIfc getAppModule() throws MetadataException  {
      throw new MetadataException("Metadata method getAppModule not supported in this version");
   }
   public ParameterIfc getParameter() throws MetadataException  {
      throw new MetadataException("Metadata method getParameter not supported in this version");
   }
   public GUID getParameterDefaultValueId() throws MetadataException  {
      throw new MetadataException("Metadata method getParameterDefaultValueId not supported in this version");
   }
   public PropertyValueIfc getPropertyValue() throws MetadataException  {
      throw new MetadataException("Metadata method getPropertyValue not supported in this version");
   }
   /**
    * Never throws, so the type is known even though each getter fails.
    */
   public MetadataObjectType getObjectTypeID() {
      return MetadataObjectType.PARAMETER_DEFAULT_VALUE;
   }
}
