/*
 * Declares a ParameterDefaultValue object's accessors: its id, its AppModule, and the Parameter
 * and PropertyValue it refers to.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

public abstract interface ParameterDefaultValueIfc extends MetadataObject {

   public abstract AppModuleIfc getAppModule();
   public abstract ParameterIfc getParameter();
   public abstract GUID getParameterDefaultValueId();
   public abstract PropertyValueIfc getPropertyValue();
}
