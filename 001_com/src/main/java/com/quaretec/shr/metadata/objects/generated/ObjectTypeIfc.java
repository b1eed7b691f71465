/*
 * Declares the read accessors of an ObjectType metadata object. These cover its id and name, its
 * AppModule, a parent ObjectType, a label column name, a primary key name, a masked-attributes
 * Integer, and several raw List accessors.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract interface ObjectTypeIfc extends MetadataObject {

   public abstract AppModuleIfc getAppModule();
   public abstract String getDefaultLabelColName();
   public abstract Integer getMaskedAttributes();
   public abstract List getObjectTypeByParentObjectTypeId();
   public abstract GUID getObjectTypeId();
   public abstract String getObjectTypeName();
   public abstract List getParameterByObjectTypeId();
   public abstract List getParameterBySubObjectTypeId();
   /**
    * Returns the same interface type, so callers can follow parents step by step.
    */
   public abstract ObjectTypeIfc getParentObjectType();
   public abstract String getPrimaryKeyName();
   public abstract List getPropertyValueByObjectTypeId();
   public abstract List getPropertyValueByObjectValueType();
   public abstract List getPropertyValueTypeByObjectTypeId();
}
