/*
 * Holds one bto row as a positional array: ID, name, package name, class name, bio class ID,
 * masked attribute value, super bto ID and app module ID in columns 0 to 7. Synchronized getters
 * resolve three parents (super bto, app module, bio class) from their ID columns. They also
 * resolve three child lists by querying with getID: btos naming this one as super, and bto
 * attributes pointing here by bto ID or by destination bto ID. Results are kept in parentObjs and
 * childObjs, which setup allocates, so setup must run first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BtoBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  /**
   * ensure the meta class size is consistent
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Three parent slots (super bto 0, app module 1, bio class 2) and three child slots (btos by
    // super 0, attributes by bto ID 1, attributes by destination 2).
    parentObjs = new Object[3];
    childObjs = new Object[3];
  }

  /**
   * getter for appModule
   */
  synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
    // Column 7 holds the app module ID; a null there means no parent and no query.
    if (row[7] == null) {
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
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[7]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
   * getter for bioClass
   */
  synchronized public BioClass getBioClass() throws MetaLoadRuntimeException {
    if (row[4] == null) {
      return null;
    }
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) {
      return null;
    }
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((String) row[4]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (BioClass) retValue;
  }

  /**
   * getter for btoAttributeByBtoId
   */
  synchronized public BtoAttribute[] getBtoAttributeByBtoId() throws MetaLoadRuntimeException {
    // Child lists have no column to test first; they are looked up by this row's key from getID.
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      // BtoAttributeFactory.getByBtoId returns an empty array rather than null when nothing
      // matches.
      retValue = getMetaFactory().getBtoAttributeFactory().getByBtoId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBtoAttributeFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (BtoAttribute[]) retValue;
  }

  /**
   * getter for btoAttributeByDestBtoId
   */
  synchronized public BtoAttribute[] getBtoAttributeByDestBtoId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      // Same query on the dest_bto_id column, giving attributes whose destination is this bto.
      retValue = getMetaFactory().getBtoAttributeFactory().getByDestBtoId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBtoAttributeFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (BtoAttribute[]) retValue;
  }

  /**
   * getter for btoBySuperBtoId
   */
  synchronized public Bto[] getBtoBySuperBtoId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      // Finds btos whose column 6 equals this bto's ID, one level down the super chain.
      retValue = getMetaFactory().getBtoFactory().getBySuperBtoId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBtoFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (Bto[]) retValue;
  }

  /**
   * getter for btoId
   */
  public String getBtoId() {
    return (String) row[0];
  }

  /**
   * getter for btoName
   */
  public String getBtoName() {
    return (String) row[1];
  }

  /**
   * getter for className
   */
  public String getClassName() {
    return (String) row[3];
  }

  /**
   * getter for maskedAttribute
   */
  public Integer getMaskedAttribute() {
    return (Integer) row[5];
  }

  /**
   * getter for packageName
   */
  public String getPackageName() {
    return (String) row[2];
  }

  /**
   * getter for superBto
   */
  synchronized public Bto getSuperBto() throws MetaLoadRuntimeException {
    if (row[6] == null) {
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
      // Example: a bto whose column 6 names another bto loads that bto here. Calling getSuperBto
      // on the result walks one more level, and the chain ends at a bto whose column 6 is null.
      retValue = getMetaFactory().getBtoFactory().getById((String) row[6]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (Bto) retValue;
  }

  public void init() {
  }

}
