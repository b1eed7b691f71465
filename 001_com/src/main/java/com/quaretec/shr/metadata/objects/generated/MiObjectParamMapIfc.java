/*
 * Declares the read accessors of an MiObjectParamMap metadata object: its id, name and data field
 * id, its AppModule and MiObjectParam links, and two list accessors.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract interface MiObjectParamMapIfc extends MetadataObject {

   public abstract AppModuleIfc getAppModule();
   public abstract GUID getDataFieldId();
   public abstract MiObjectParamIfc getMiObjectParam();
   /**
    * Raw List, so the element type is not fixed by the signature and callers must cast each entry.
    */
   public abstract List getMiObjectParamMapDefByMiObjectParamMapId();
   public abstract GUID getMiObjectParamMapId();
   public abstract String getMiObjectParamMapName();
   public abstract List getMiOutputDefaultDefByMiObjectParamMapId();
}
