/*
 * Holds one bto_attribute row as a positional array: ID, name, bio attribute ID, bto ID, masked
 * attribute value, destination bto ID and app module ID in columns 0 to 6. Four synchronized
 * getters turn the ID columns into parent objects, and each follows the same path: return null for
 * an empty column, reuse the object cached in its parentObjs slot, otherwise load it by ID from
 * the matching factory and store it. The plain getters read the row directly without locking.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BtoAttributeBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  /**
   * ensure the meta class size is consistent
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Four parent slots (bto 0, bio attribute 1, app module 2, destination bto 3), matching the
    // factory's parent indexes.
    parentObjs = new Object[4];
    childObjs = new Object[3];
  }

  /**
   * getter for appModule
   */
  synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[6] == null) {
      return null;
    }
    // The app module sits in slot 2 while its ID is in column 6; slot and column numbers differ,
    // as listed in the factory's parentNameToIndex.
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) {
      return null;
    }
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
   * getter for bioAttribute
   */
  synchronized public BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
    if (row[2] == null) {
      return null;
    }
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) {
      return null;
    }
    if (retValue == null) {
      retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (BioAttribute) retValue;
  }

  /**
   * getter for bto
   */
  synchronized public Bto getBto() throws MetaLoadRuntimeException {
    if (row[3] == null) {
      return null;
    }
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) {
      return null;
    }
    if (retValue == null) {
      // Example: with row[3] holding an ID and slot 0 empty, BtoFactory.getById loads that bto,
      // and later calls reuse slot 0 while its reference is still reachable.
      retValue = getMetaFactory().getBtoFactory().getById((String) row[3]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (Bto) retValue;
  }

  /**
   * getter for btoAttributeId
   */
  public String getBtoAttributeId() {
    return (String) row[0];
  }

  /**
   * getter for btoAttributeName
   */
  public String getBtoAttributeName() {
    return (String) row[1];
  }

  /**
   * getter for destBto
   */
  synchronized public Bto getDestBto() throws MetaLoadRuntimeException {
    if (row[5] == null) {
      return null;
    }
    Object retValue = parentObjs[3];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) {
      return null;
    }
    if (retValue == null) {
      retValue = getMetaFactory().getBtoFactory().getById((String) row[5]);
      parentObjs[3] = wrapIfNeeded(retValue);
    }
    return (Bto) retValue;
  }

  /**
   * getter for maskedAttribute
   */
  public Integer getMaskedAttribute() {
    return (Integer) row[4];
  }

  public void init() {
  }

}
