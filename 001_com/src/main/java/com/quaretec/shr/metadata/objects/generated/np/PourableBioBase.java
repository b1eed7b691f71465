package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/*****************************************************************
 *
 * Pourable Bio Base
 *
 *****************************************************************/
public class PourableBioBase extends BaseMetaObject {

  /**
   * @return The ID of the Pourable Bio
   */  
  public String getID() {
    // Column 0 is pourable_bio_id, the primary key, and getPourableBioId reads the same column.
    return (String) row[0];
  }
 
  // Initialization
  
  public void setup(BaseFactory myFactory, Object [] values) {
    super.setup(myFactory, values);
    // There are four parent slots: 0 AppModule, 1 BioAttribute, 2 bio type, 3 pouring bio type.
    // They match the factory's PARENTID constants.
    parentObjs = new Object[4];
    childObjs  = new Object[6];
  }
  
  //Accessor Methods
  
  //special accessor for 'parent' AppModule 
   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null foreign key column means there is no parent, and no lookup is made.
    if (row[4] == null) {
      return null;
    } else {
      // The slot may hold the parent itself, a WeakReference to it, NULL_PARENT, or null.
      Object retValue = parentObjs[0]; 
      // If the parent object stored is a WeakReference, get the strong obj
      if (retValue instanceof WeakReference) {
        // A cleared weak reference yields null, which falls through to a fresh lookup below.
        retValue = ((WeakReference)retValue).get();
      }
      
      // if they parent is the null parent, return null, otherwise grab it from the factory
      if (retValue == BaseMetaObject.NULL_PARENT) {
          return null;
      } else {
        if (retValue == null) {
             retValue = getMetaFactory().getAppModuleFactory().getById((String) row[4]);
            // The loaded parent is stored back through wrapIfNeeded, so later calls can skip the
            // query.
            parentObjs[0] = wrapIfNeeded(retValue);
        } 
        return (AppModule) retValue; 
      }
    }
   }
   //special accessor for 'parent' BioAttribute 
   public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
    if (row[3] == null) {
      return null;
    } else {
      Object retValue = parentObjs[1]; 
      // If the parent object stored is a WeakReference, get the strong obj
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      
      // if they parent is the null parent, return null, otherwise grab it from the factory
      if (retValue == BaseMetaObject.NULL_PARENT) {
          return null;
      } else {
        if (retValue == null) {
             retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
        } 
        return (BioAttribute) retValue; 
      }
    }
   }
   //special accessor for 'parent' BioClass 
   public synchronized BioClass getBioType() throws MetaLoadRuntimeException {
    // getBioType and getPouringBioType both load a BioClass, but from column 2 into slot 2 and
    // from column 1 into slot 3. Swapping them would mix up the two parents.
    if (row[2] == null) {
      return null;
    } else {
      Object retValue = parentObjs[2]; 
      // If the parent object stored is a WeakReference, get the strong obj
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      
      // if they parent is the null parent, return null, otherwise grab it from the factory
      if (retValue == BaseMetaObject.NULL_PARENT) {
          return null;
      } else {
        if (retValue == null) {
             retValue = getMetaFactory().getBioClassFactory().getById((String) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        } 
        return (BioClass) retValue; 
      }
    }
   }
  
  public String getPourableBioId() {
    return (String) row[0];
  }
  
   //special accessor for 'parent' BioClass 
   public synchronized BioClass getPouringBioType() throws MetaLoadRuntimeException {
    if (row[1] == null) {
      return null;
    } else {
      Object retValue = parentObjs[3]; 
      // If the parent object stored is a WeakReference, get the strong obj
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      
      // if they parent is the null parent, return null, otherwise grab it from the factory
      if (retValue == BaseMetaObject.NULL_PARENT) {
          return null;
      } else {
        if (retValue == null) {
             retValue = getMetaFactory().getBioClassFactory().getById((String) row[1]);
            parentObjs[3] = wrapIfNeeded(retValue);
        } 
        return (BioClass) retValue; 
      }
    }
   }
  
  public void init() {
  }

}
