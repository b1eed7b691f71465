/*
 * Declares what an MiOutputDefaultDef metadata object exposes: its id and its AppModule, MiMethod
 * and MiObjectParamMap links. It also extends Propertied and declares a set of keyed property read
 * and write methods.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

public abstract interface MiOutputDefaultDefIfc extends MetadataObject, Propertied {

   public abstract AppModuleIfc getAppModule();
   public abstract MiMethodIfc getMiMethod();
   public abstract MiObjectParamMapIfc getMiObjectParamMap();
   public abstract GUID getMiOutputDefaultDefId();
   /**
    * Keys are Strings and values are untyped Objects, so readers must cast what getProperty
    * returns.
    */
   public abstract void setProperty(String key, Object propertyValue);
   public abstract String getName();
   public abstract Object getProperty(String key);
   public abstract HashMap getProperties();
   public abstract GUID getID();
   public abstract Iterator iterateDefinedProperties();
   public abstract Iterator iterateAllProperties();
   public abstract Parameterized getParameterInfo(String key);
   public abstract HashMap getAllProperties();
}
